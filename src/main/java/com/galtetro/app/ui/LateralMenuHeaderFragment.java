/*
 * Header of the side menu that shows the user's avatar, name and email, or an anonymous label plus
 * a register button. Views are looked up in onCreateView and filled from UserPreferences once the
 * activity exists. The header is refreshed whenever a non-error UserInfoJob.Response arrives on
 * the EventBus between onStart and onStop.
 */
package com.galtetro.app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galtetro.app.R;
import com.galtetro.app.api.UserInfoJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.model.Stat;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.util.AnalyticsUtil;
import com.galtetro.app.util.CircleTransform;
import logging.Logger;

import de.greenrobot.event.EventBus;

public class LateralMenuHeaderFragment extends Fragment {

    ImageView avatarImage;
    TextView userName;
    TextView email;
    View registerButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout parameters from the container are applied to the
        // root view.
        View v = inflater.inflate(R.layout.fragment_lateral_menu_header,null, false);
        avatarImage = v.findViewById(R.id.user_image);
        userName = v.findViewById(R.id.user_name);
        email = v.findViewById(R.id.email);
        registerButton = v.findViewById(R.id.button_register);
        v.findViewById(R.id.button_register).setOnClickListener(this::onRegisterClick);
        return v;
    }

    void onRegisterClick(View v) {
        goToRegister();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view fields used by updateUserInfo are already set.
        updateUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so responses posted while the fragment is stopped are not
        // received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    void goToRegister() {
        SessionProvider.getInstance(getActivity()).openRegistration(getActivity());
    }

    private void updateUserInfo(){
        UserPreferences userPrefs  = new UserPreferences(getActivity());
        CircleTransform transformation = new CircleTransform();
        // The stored image value is turned into a URL; Picasso shows the round placeholder until
        // it loads and applies CircleTransform to the result.
        String avatar = AnalyticsUtil.getImageUrl(userPrefs.getImage());
        Logger.log("AVATAR:" + avatar);
        Picasso.with(getActivity())
                .load(avatar)
                .placeholder(R.drawable.ic_avatar_round)
                .transform(transformation)
                .into(avatarImage);
        // For anonymous users the email text is left unchanged; for registered users the register
        // button is hidden.
        if (userPrefs.isAnonymous()) {
            userName.setText(getString(R.string.anonymous_user));
            registerButton.setVisibility(View.VISIBLE);
        } else {
            String username = userPrefs.getUsername();
            userName.setText(username);
            email.setText(userPrefs.getEmail());
            registerButton.setVisibility(View.GONE);
        }
    }

    /**
     * The onEventMainThread name makes this EventBus version deliver the event on the main thread;
     * a null event or Stat.ERROR leaves the header as it is.
     */
    public void onEventMainThread(UserInfoJob.Response event) {
        if(event != null && event.getStat() != Stat.ERROR) updateUserInfo();
    }
}
