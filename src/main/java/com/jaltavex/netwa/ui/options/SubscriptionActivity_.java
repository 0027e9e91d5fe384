/*
 * Wires SubscriptionActivity to its services and views through AndroidAnnotations hooks. onCreate
 * assigns every service field in init_, then setContentView triggers onViewChanged, which binds
 * views and click handlers and runs the screen's setup in order. Three UI methods are moved onto
 * the main thread. IntentBuilder starts the activity from a context, an activity or a fragment.
 */
package com.jaltavex.netwa.ui.options;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavex.netwa.R;
import com.jaltavex.netwa.async.TaskRunnerImpl;
import com.jaltavex.netwa.billing.BillingManagerFactory;
import com.jaltavex.netwa.core.ToolbarHelperImpl;
import com.jaltavex.netwa.core.UserInfoProvider;
import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.models.purchase.PurchaseResult;
import com.jaltavex.netwa.httprequests.requests.SubscriptionFetcherFactory;
import com.jaltavex.netwa.httprequests.purchase.GetProductsRequestFactory;
import com.jaltavex.netwa.httprequests.purchase.RestorePurchasesRequestFactory;
import com.jaltavex.netwa.ui.common.loading.ActivityLoadingScreenManager;
import com.jaltavex.netwa.ui.options.status.StatusProvider;
import com.jaltavex.netwa.ui.dialog.prompt.ActivityPromptManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class SubscriptionActivity_ extends SubscriptionActivity implements org.androidannotations.api.view.HasViews,
        org.androidannotations.api.view.OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Runs before super.onCreate, so the fields are ready when the base activity initializes;
     * loadPurchaseState starts here, before any view exists.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers this activity on the notifier currently installed, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.taskRunner = TaskRunnerImpl.getInstance(this);
        this.toolbarStyler = ToolbarHelperImpl.getInstance(this);
        this.billingState = UserInfoProvider.getInstance(this);
        this.statusProvider = StatusProvider.getInstance(this);
        this.subscriptionRequest = GetProductsRequestFactory.create(this);
        this.requestArgs = RequestArgsFactory.create(this);
        this.subscriptionFetcher = SubscriptionFetcherFactory.create(this);
        this.purchaseManager = BillingManagerFactory.create(this);
        this.purchaseStore = RestorePurchasesRequestFactory.create(this);
        this.loadingScreenManager = ActivityLoadingScreenManager.create(this);
        this.googleAccountManager = ContextGoogleAccountManager.create(this);
        this.dialogs = ActivityPromptManager.create(this);
        loadPurchaseState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onViewChangedNotifier_ is installed only while init_ and super.onCreate run, so the
        // registration lands on it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set last, and its override fires onViewChanged, so views bind and setup runs
        // after onCreate's other steps.
        setContentView(R.layout.activity_subscription);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so any way of setting content binds the views.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    void handlePurchaseResult(final PurchaseResult res, final int state) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscriptionActivity_.super.handlePurchaseResult(res, state);
            }
        }, 0);
    }

    @Override
    public void showLoading() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscriptionActivity_.super.showLoading();
            }
        }, 0);
    }

    @Override
    public void hideLoading() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscriptionActivity_.super.hideLoading();
            }
        }, 0);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // A view missing from the layout leaves its field null; only the three clickable views are
        // null-checked below.
        this.toolbar = (Toolbar) hasViews.internalFindViewById(R.id.subscriptionToolbar);
        this.backButton = (ImageView) hasViews.internalFindViewById(R.id.backButton);
        this.statusText = (TextView) hasViews.internalFindViewById(R.id.subscriptionStatus);
        this.untilText = (TextView) hasViews.internalFindViewById(R.id.subscriptionUntil);
        this.titleText = (TextView) hasViews.internalFindViewById(R.id.subscriptionTitle);
        this.subscriptionsList = (RecyclerView) hasViews.internalFindViewById(R.id.subscriptionsList);
        this.restoreButton = (Button) hasViews.internalFindViewById(R.id.restoreSubscriptionBtn);
        View view_openDevScreenBtn = hasViews.internalFindViewById(R.id.openDevScreenBtn);
        // Each click handler is set only when its view exists in the layout.
        if (this.restoreButton != null) {
            this.restoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubscriptionActivity_.this.onRestoreClicked();
                }
            });
        }
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubscriptionActivity_.this.onBackClicked();
                }
            });
        }
        if (view_openDevScreenBtn != null) {
            view_openDevScreenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubscriptionActivity_.this.onDevScreenClicked();
                }
            });
        }
        // The list and its adapter must exist before loadSubscriptions fills them.
        // connectBilling runs last.
        showWhyPrompt();
        setupToolbar();
        setupExtras();
        setupList();
        loadSubscriptions();
        connectBilling();
    }

    /**
     * Returns a builder for intents aimed at this class.
     */
    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SubscriptionActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes priority, then a framework fragment, then an Activity
            // context. A plain context cannot return a result, so it uses startActivity and drops
            // requestCode.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }
    }
}
