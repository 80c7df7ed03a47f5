/*
 * Gives typed access to the eighteen required child views of the notification fragment layout,
 * whose root is a ScrollView. inflate builds the tree and hands it to bind. bind resolves every
 * child by id in the same order as the fields and throws on the first one missing, so a returned
 * binding has every field set. None of its fields is a nested binding; each holds a view found
 * directly by id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class NotificationBinding implements ViewBinding {
  @NonNull
  private final ScrollView root;

  @NonNull
  public final CheckBox cbBallSubscriber;

  @NonNull
  public final ConstraintLayout clNewEpisodes;

  /**
   * A Guideline is found by the same required lookup as the visible views, so removing it from the
   * layout makes bind throw.
   */
  @NonNull
  public final Guideline gdl16dp;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final LinearLayout llBallSubscriber;

  /**
   * The radio buttons are bound as separate fields next to their groups. A caller can therefore
   * set a button directly or ask the group which id is checked.
   */
  @NonNull
  public final AppCompatRadioButton rbCommentAnswerNever;

  @NonNull
  public final AppCompatRadioButton rbNotNotifyPopularContent;

  @NonNull
  public final AppCompatRadioButton rbNotifyPopularContent;

  @NonNull
  public final AppCompatRadioButton rbWhenSomeoneAnswer;

  /**
   * The two groups are looked up by their own ids, apart from the buttons inside them, so each
   * group and each button must carry an id.
   */
  @NonNull
  public final RadioGroup rgCommentAnswer;

  @NonNull
  public final RadioGroup rgNotifyPopularContent;

  @NonNull
  public final AppCompatTextView tvTitleCommentsAndAnswer;

  @NonNull
  public final AppCompatTextView tvTitleEpisodes;

  @NonNull
  public final AppCompatTextView tvTitleNotifications;

  @NonNull
  public final AppCompatTextView tvTitlePopularContent;

  /**
   * These three are typed as plain View, so only base View methods are available on them without a
   * cast, whatever element the layout uses.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  /**
   * The argument order must match the call at the end of bind exactly. Several parameters share a
   * type: four AppCompatRadioButton, two RadioGroup, four AppCompatTextView and three View.
   * Swapping two of the same type would still compile but would bind the wrong views.
   */
  private NotificationBinding(@NonNull ScrollView rootView, @NonNull CheckBox cbBallSubscriber,
      @NonNull ConstraintLayout clNewEpisodes, @NonNull Guideline gdl16dp,
      @NonNull ImageView imageView3, @NonNull LinearLayout llBallSubscriber,
      @NonNull AppCompatRadioButton rbCommentAnswerNever,
      @NonNull AppCompatRadioButton rbNotNotifyPopularContent,
      @NonNull AppCompatRadioButton rbNotifyPopularContent,
      @NonNull AppCompatRadioButton rbWhenSomeoneAnswer, @NonNull RadioGroup rgCommentAnswer,
      @NonNull RadioGroup rgNotifyPopularContent,
      @NonNull AppCompatTextView tvTitleCommentsAndAnswer,
      @NonNull AppCompatTextView tvTitleEpisodes, @NonNull AppCompatTextView tvTitleNotifications,
      @NonNull AppCompatTextView tvTitlePopularContent, @NonNull View view2, @NonNull View view3,
      @NonNull View view4) {
    this.root = rootView;
    this.cbBallSubscriber = cbBallSubscriber;
    this.clNewEpisodes = clNewEpisodes;
    this.gdl16dp = gdl16dp;
    this.imageView3 = imageView3;
    this.llBallSubscriber = llBallSubscriber;
    this.rbCommentAnswerNever = rbCommentAnswerNever;
    this.rbNotNotifyPopularContent = rbNotNotifyPopularContent;
    this.rbNotifyPopularContent = rbNotifyPopularContent;
    this.rbWhenSomeoneAnswer = rbWhenSomeoneAnswer;
    this.rgCommentAnswer = rgCommentAnswer;
    this.rgNotifyPopularContent = rgNotifyPopularContent;
    this.tvTitleCommentsAndAnswer = tvTitleCommentsAndAnswer;
    this.tvTitleEpisodes = tvTitleEpisodes;
    this.tvTitleNotifications = tvTitleNotifications;
    this.tvTitlePopularContent = tvTitlePopularContent;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false applies parent-derived layout params without
    // attaching. A true attachToParent requires a non-null parent, because addView is then called
    // on it.
    View root = inflater.inflate(R.layout.fragment_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.cbBallSubscriber;
      // findChildViewById searches the descendants of rootView and not rootView itself, so an id
      // set only on the ScrollView root would not be found by any of these lookups.
      CheckBox cbBallSubscriber = ViewBindings.findChildViewById(rootView, R.id.cbBallSubscriber);
      if (cbBallSubscriber == null) {
        break missingId;
      }

      id = R.id.clNewEpisodes;
      ConstraintLayout clNewEpisodes = ViewBindings.findChildViewById(rootView, R.id.clNewEpisodes);
      if (clNewEpisodes == null) {
        break missingId;
      }

      id = R.id.gdl16dp;
      Guideline gdl16dp = ViewBindings.findChildViewById(rootView, R.id.gdl16dp);
      if (gdl16dp == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, R.id.imageView3);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.llBallSubscriber;
      LinearLayout llBallSubscriber = ViewBindings.findChildViewById(rootView, R.id.llBallSubscriber);
      if (llBallSubscriber == null) {
        break missingId;
      }

      id = R.id.rbCommentAnswerNever;
      // Each radio button is found by its own id across the whole tree. The lookup does not depend
      // on which RadioGroup the button sits in.
      AppCompatRadioButton rbCommentAnswerNever = ViewBindings.findChildViewById(rootView, R.id.rbCommentAnswerNever);
      if (rbCommentAnswerNever == null) {
        break missingId;
      }

      id = R.id.rbNotNotifyPopularContent;
      AppCompatRadioButton rbNotNotifyPopularContent = ViewBindings.findChildViewById(rootView, R.id.rbNotNotifyPopularContent);
      if (rbNotNotifyPopularContent == null) {
        break missingId;
      }

      id = R.id.rbNotifyPopularContent;
      AppCompatRadioButton rbNotifyPopularContent = ViewBindings.findChildViewById(rootView, R.id.rbNotifyPopularContent);
      if (rbNotifyPopularContent == null) {
        break missingId;
      }

      id = R.id.rbWhenSomeoneAnswer;
      AppCompatRadioButton rbWhenSomeoneAnswer = ViewBindings.findChildViewById(rootView, R.id.rbWhenSomeoneAnswer);
      if (rbWhenSomeoneAnswer == null) {
        break missingId;
      }

      id = R.id.rgCommentAnswer;
      // A RadioGroup lookup that succeeds says nothing about its buttons; each of them was already
      // checked above on its own.
      RadioGroup rgCommentAnswer = ViewBindings.findChildViewById(rootView, R.id.rgCommentAnswer);
      if (rgCommentAnswer == null) {
        break missingId;
      }

      id = R.id.rgNotifyPopularContent;
      RadioGroup rgNotifyPopularContent = ViewBindings.findChildViewById(rootView, R.id.rgNotifyPopularContent);
      if (rgNotifyPopularContent == null) {
        break missingId;
      }

      id = R.id.tvTitleCommentsAndAnswer;
      AppCompatTextView tvTitleCommentsAndAnswer = ViewBindings.findChildViewById(rootView, R.id.tvTitleCommentsAndAnswer);
      if (tvTitleCommentsAndAnswer == null) {
        break missingId;
      }

      id = R.id.tvTitleEpisodes;
      AppCompatTextView tvTitleEpisodes = ViewBindings.findChildViewById(rootView, R.id.tvTitleEpisodes);
      if (tvTitleEpisodes == null) {
        break missingId;
      }

      id = R.id.tvTitleNotifications;
      AppCompatTextView tvTitleNotifications = ViewBindings.findChildViewById(rootView, R.id.tvTitleNotifications);
      if (tvTitleNotifications == null) {
        break missingId;
      }

      id = R.id.tvTitlePopularContent;
      AppCompatTextView tvTitlePopularContent = ViewBindings.findChildViewById(rootView, R.id.tvTitlePopularContent);
      if (tvTitlePopularContent == null) {
        break missingId;
      }

      // The three plain View children are as required as the others. If the layout lacks any one
      // of them, bind throws instead of leaving the field null.
      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, R.id.view2);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, R.id.view3);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, R.id.view4);
      if (view4 == null) {
        break missingId;
      }

      // The cast requires a ScrollView root. The argument list mirrors the constructor order, so
      // adding a view means editing both in step.
      return new NotificationBinding((ScrollView) rootView, cbBallSubscriber, clNewEpisodes,
          gdl16dp, imageView3, llBallSubscriber, rbCommentAnswerNever, rbNotNotifyPopularContent,
          rbNotifyPopularContent, rbWhenSomeoneAnswer, rgCommentAnswer, rgNotifyPopularContent,
          tvTitleCommentsAndAnswer, tvTitleEpisodes, tvTitleNotifications, tvTitlePopularContent,
          view2, view3, view4);
    }
    // getResourceName gives the name in package:type/entry form, so the message carries the
    // package and the id type as well as the entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
