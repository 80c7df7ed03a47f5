/*
 * Lists the user's DorvoTor items in a paged SimpleCleanRecyclerView and opens
 * DorvoTorDetailActivity for the tapped one. onCreate prepares the adapter, the SupportService
 * taken from the app component and a DorvoTorRepository paging source. onResume passes all three
 * to loadPaged, so the list is loaded again each time the screen returns to the front, including
 * after the detail screen closes.
 */
package com.galtetro.app.ui.dorvoTor;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.data.myivoox.api.SupportService;
import com.galtetro.app.model.DorvoTor;
import com.galtetro.app.util.AppUtils;
import com.vicpin.presenteradapter.SimplePresenterAdapter;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.cleanrecyclerview.view.SimpleCleanRecyclerView;

import app.audio.download.DorvoTorRepository;
import kotlin.Unit;

public class ManageDorvoTorActivity extends AppCompatActivity {

    @BindView(R.id.list)
    SimpleCleanRecyclerView<DorvoTor> mRecyclerView;


    private SimplePresenterAdapter<DorvoTor> adapter;
    private SupportService repository;
    private DorvoTorRepository pagingSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_support);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle(getString(R.string.podcast_supported_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupAdapter();
        repository = GaltetroApplication.getInstance().getAppComponent().get(SupportService.class);
        pagingSource = new DorvoTorRepository();
        // The click lambda receives the item and its holder; only the item is used.
        mRecyclerView.onItemClick((u, cleanViewHolder) -> onSubscriptionClicked(u, cleanViewHolder));
    }

    /**
     * Returns Unit.INSTANCE because the listener is a Kotlin function that must yield a result.
     */
    private Unit onSubscriptionClicked(DorvoTor dorvoTor, ViewHolder cleanViewHolder) {
        startActivity(DorvoTorDetailActivity.createIntent(dorvoTor, this));
        return Unit.INSTANCE;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtils.trackScreen(this, getString(R.string.fan_subscriptions));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Depends on onCreate having set adapter, repository and pagingSource, which the lifecycle
        // guarantees by running onCreate first.
        mRecyclerView.loadPaged(adapter, repository, pagingSource, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the trackScreen call in onStart.
        AppUtils.onScreenStop(this);
    }

    private void setupAdapter() {
        // Each row is a DorvoTorView inflated from adapter_fan_subscription.
        adapter = new SimplePresenterAdapter<>(DorvoTorView.class, R.layout.adapter_fan_subscription);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
