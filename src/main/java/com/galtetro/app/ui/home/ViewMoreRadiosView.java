/*
 * Renders one radio row with an image, a title and a like button. Row taps go to the list's
 * listener, and like taps go to an injected RadioPresenter. The presenter calls back through the
 * RadioView methods here to switch the like icon, show or hide a loading dialog, show a toast, or
 * offer registration to an anonymous user.
 */
package com.galtetro.app.ui.home;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.listener.RadioListener;
import com.galtetro.app.model.Radio;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.ui.presenter.adapter.RadioPresenter;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.Injector;
import com.squareup.picasso.Picasso;
import com.vicpin.presenteradapter.ViewHolder;

import javax.inject.Inject;

public class ViewMoreRadiosView extends ViewHolder<Radio> implements RadioPresenter.RadioView {

	@BindView(R.id.image)
	ImageView mImage;

	@BindView(R.id.title)
	TextView mTitle;

	@BindView(R.id.likeButton)
	ImageView mLikeButton;

	@BindView(R.id.content)
	View mContent;

	@Inject
	RadioPresenter presenter;

	private AlertDialog loadingDialog;

	public ViewMoreRadiosView(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
		// Injection must come after binding and before any tap, because onContentClicked and
		// onLikeButtonClicked both read the presenter field.
		Injector.get(getContext()).inject(this);

		mContent.setOnClickListener(v -> onContentClicked(v));
	}

	/**
	 * The value from getCustomListener() must implement RadioListener, or this cast throws ClassCastException.
	 */
	private void onContentClicked(View v) { ((RadioListener) getCustomListener()).onRadioClicked(presenter.getRadio()); }

	@Override
	public RadioPresenter getPresenter() {
		return presenter;
	}

	@Override
	public void showImage(String img) {
		// The request is tagged with the context, and the avatar drawable is shown while loading
		// and if the load fails.
		Picasso.with(getContext()).load(img).tag(getContext()).fit().centerCrop().placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(mImage);
	}

	@Override
	public void showTitle(String title) {
		mTitle.setText(title);
	}

	@OnClick(R.id.likeButton)
	public void onLikeButtonClicked() {
		// The binding class calls this method through its click listener on the like button.
		presenter.onLikeClicked();
	}

	@Override
	public void showLoading() {
		// The dialog is kept so that hideLoading can dismiss it later.
		loadingDialog = DialogUtils.showProgressDialog(getContext(), R.string.dialog_loading);
	}

	@Override
	public void hideLoading() {
		// The null check and the reset make any extra hideLoading call do nothing.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void setLikeDisabled() {
		mLikeButton.setImageDrawable(mContent.getResources().getDrawable(R.drawable.ic_heart_disabled));
	}

	@Override
	public void setLikeEnabled() {
		mLikeButton.setImageDrawable(mContent.getResources().getDrawable(R.drawable.ic_heart));
	}

	@Override
	public void showMessage(int text) {
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}

	@Override
    public void showAnonymousDialog() {
		// If no inflater is returned, no dialog is shown.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			View customDialogView = inflater.inflate(R.layout.dialog_anonymous_user, null);
			// The register button starts registration through SessionProvider.
			customDialogView.findViewById(R.id.registerButton).setOnClickListener( v -> onRegisterClicked(v));
			new AlertDialog.Builder(getContext(), R.style.GaltetroDialog)
					.setView(customDialogView)
					.show();
		}
    }

	private void onRegisterClicked(View v) {
		SessionProvider.getInstance(getContext()).startRegister(getContext());
	}
}
