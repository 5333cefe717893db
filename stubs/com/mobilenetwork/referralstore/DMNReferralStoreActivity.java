// Stand-in for the referral store library's activity, which cannot be had here: a plain activity.
package com.mobilenetwork.referralstore;

import android.app.Activity;

public class DMNReferralStoreActivity extends Activity {
}
