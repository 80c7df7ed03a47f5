/*
 * A screen inside a dialog where the user writes a comment on an Audio. newInstance stores the
 * audio in the arguments, onActivityCreated passes it to the injected CommentPresenter, and clicks
 * on the comment and cancel buttons are forwarded to that presenter. The presenter drives the
 * screen back through the CommentView methods: username, avatar, layout width, keyboard, toasts,
 * child screens and dismissal of the parent dialog. The presenter must have been injected through
 * injectDependencies before onActivityCreated, since it is used there.
 */
package com.galtetro.app.ui.dialog.comments;

import android.graphics.Point;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.Audio;
import com.galtetro.app.ui.base.BaseFragment;
import com.galtetro.app.ui.dialog.DialogFragmentBase;
import com.galtetro.app.ui.presenter.comment.CommentPresenter;
import com.galtetro.app.util.AnalyticsUtil;
import com.galtetro.app.util.CircleTransform;

import javax.inject.Inject;

public class AddCommentFragment extends BaseFragment implements CommentPresenter.CommentView {

    @BindView(R.id.comment_button) View mAddCommentButton;
    @BindView(R.id.cancel_button) TextView mCancelText;
    @BindView(R.id.edit_text) EditText mEditText;
    @BindView(R.id.account_username) TextView mUsername;
    @BindView(R.id.user_avatar) ImageView mAvatar;
    @BindView(R.id.user_relative) View mUserInfo;

    @Inject
    CommentPresenter presenter;

    public static AddCommentFragment newInstance(Audio audio) {
        Bundle args = new Bundle();
        args.putParcelable("audio", audio);
        AddCommentFragment fragment = new AddCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_comment_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The audio is only present when the fragment was built through newInstance; built any
        // other way, getArguments returns null and this line throws.
        Audio audio = getArguments().getParcelable("audio");
        presenter.setAudio(audio);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsUtil.trackScreen(getActivity(), getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsUtil.endScreen(getActivity());
    }

    @OnClick(R.id.comment_button)
    public void onCommentClick() {
        // The text is passed exactly as typed, with no trimming or empty check in this class.
        presenter.sendComment(mEditText.getText().toString());
    }

    @OnClick(R.id.cancel_button)
    public void onCancelClick() {
        presenter.cancel();
    }

    @Override
    public void setUsername(String username) {
        mUsername.setText(username);
    }

    @Override
    public void loadDefaultAvatar() {
        Picasso.with(getActivity()).load(R.drawable.ic_avatar).transform(new CircleTransform()).into(mAvatar);
    }

    @Override
    public void loadAvatar(String url) {
        // If the URL fails to load, the default avatar is shown instead, in the same circle crop
        // that loadDefaultAvatar uses.
        Picasso.with(getActivity())
                .load(url)
                .transform(new CircleTransform())
                .error(R.drawable.ic_avatar)
                .into(mAvatar);
    }

    @Override
    public void adjustLayoutForScreen() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();display.getSize(size);

        // The width is in pixels, so a display 720 pixels wide hides the user info row while one
        // 1080 wide keeps it.
        if (size.x <= 1000) {
            mUserInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void showKeyboard() {
        AnalyticsUtil.showKeyboard(getContext(), mEditText);
    }

    @Override
    public void dismissParentDialog() {
        Fragment parent = getParentFragment();
        // The dismiss is skipped when this fragment is not hosted inside a DialogFragmentBase.
        if (parent != null && parent instanceof DialogFragmentBase) {
            ((DialogFragmentBase) parent).dismiss();
        }
    }

    @Override
    public void showToast(int resId, int duration) {
        Toast toast = Toast.makeText(getContext(), getResources().getString(resId), duration);
        toast.show();
    }

    @Override
    public void showChildFragment(Fragment fragment, int titleResId) {
        ((DialogFragmentBase) getParentFragment()).showFragment(fragment,
                getActivity().getResources().getString(titleResId));
    }

    @Override
    public void injectDependencies() {
        GaltetroApplication app = (GaltetroApplication) getActivity().getApplication();
        app.getComponent().inject(this);
    }

    @Override
    public com.galtetro.app.ui.presenter.Presenter getPresenter() {
        return presenter;
    }
}
