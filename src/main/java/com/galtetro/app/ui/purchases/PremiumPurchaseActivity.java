/*
 * Hosts the premium purchase screen: it installs the toolbar as the action bar with an up arrow
 * and a title, then places a PremiumPurchaseFragment in the content frame. Activity results that
 * arrive here are passed on to that fragment, so its presenter gets to handle them. The back key
 * finishes the activity as a whole rather than popping the fragment entry.
 */
package com.galtetro.app.ui.purchases;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.ui.activity.BatchParentActivity;

public class PremiumPurchaseActivity extends BatchParentActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_purchase);
        // Binding must follow setContentView, because the toolbar is looked up in the inflated
        // layout; without it mToolbar stays null at setSupportActionBar.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_purchase_premium);
        showPurchaseFragment();
    }

    private void showPurchaseFragment() {
        FragmentTransaction mFragTransaction = getSupportFragmentManager().beginTransaction();
        mFragTransaction.replace(R.id.content_frame, new PremiumPurchaseFragment(), null);
        // The fragment entry goes on the back stack, but onBackPressed below finishes the activity
        // instead of popping that entry.
        mFragTransaction.addToBackStack(null);
        // Commits even if the activity state has already been saved, accepting that this
        // transaction may not be restored afterwards.
        mFragTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The content frame may be empty or hold another fragment; results are forwarded only when
        // the shown fragment is the purchase fragment.
        if (fragment != null && fragment instanceof PremiumPurchaseFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
