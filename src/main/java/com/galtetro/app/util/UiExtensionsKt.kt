/*
 * Collects extension and top-level helpers that screens call for toolbars, snackbars, dialogs,
 * grid layout, animation, formatting and Rx bridging, most of them stateless and acting only on
 * their receiver. The three toolbar setups share applyToolbarTopMargin, and two of them also find
 * the title through findChildOfType and firstChild. The showDialog, showConfirmDialog and
 * showErrorDialog overloads each route to one of three builders, chosen by whether title and
 * message arrive as resource ids or as strings. Each builder returns an empty AlertDialog when
 * isContextAlive reports false. Grid setup flows from measureLayoutWidth through
 * calculateGridColumns into a GridSpacingDecoration and a GridLayoutManager, while whenTextLaidOut
 * hands off to TextLineCountListener when the text has no lines yet.
 */
@file:JvmName("UiExtensionsKt")

package com.galtetro.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.palette.graphics.Palette
import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.rx.RxSelect
import com.google.android.material.snackbar.Snackbar
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.data.filter.model.FilterItem
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.search.LanguageFilter
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.ext.createDialog
import com.galtetro.app.util.ext.createDialogWithButtons
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import adapter.BaseViewHolder
import app.decoration3.GridSpacingDecoration
import app.di.ActivityInjectorComponent
import app.di.AppInjectorComponent
import app.ext.isContextAlive
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.getStatusBarHeight
import torvenor.bajoca.lib.pxToDp
import logging.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.reflect.KClass
import rx.Observable
import rx.Subscription
import theme.FeatureRegistry
import viewutil.findChildOfType

fun AppCompatActivity.getActivityComponent(): ActivityInjectorComponent =
    activityComponent(this)

fun Toolbar.setupToolbar(
    title: String?,
    activity: Activity,
    backButtonHighlighted: Boolean = false,
    ensureToolbarMargin: Boolean = false,
    @DrawableRes
    backButtonHighlightedImage: Int = R.drawable.back_arrow_light,
    @DrawableRes
    backButtonImage: Int = R.drawable.back_arrow_grey
) {
    // Pushes the toolbar below the status bar; applyToolbarTopMargin does nothing unless the theme
    // resolves actionBarSize.
    if (ensureToolbarMargin) {
        applyToolbarTopMargin()
    }

    // Highlighted mode uses the light arrow and turns the title white. Both that step and the
    // title text rely on child 0 being the title TextView; if it is not, both are skipped.
    if (backButtonHighlighted) {
        setNavigationIcon(backButtonHighlightedImage)
        (getChildAt(0) as? TextView)?.setTextColor(Color.WHITE)
    } else {
        setNavigationIcon(backButtonImage)
    }

    (getChildAt(0) as? TextView)?.text = title
    // Back navigation calls the activity's onBackPressed, so the arrow behaves like the system
    // back key.
    setNavigationOnClickListener { goBackFromActivity(activity, it) }
}

private fun goBackFromActivity(activity: Activity, view: View) {
    activity.onBackPressed()
}

/**
 * The activity passed is null while the fragment is not attached.
 */
fun Fragment.getFragmentComponent(): ActivityInjectorComponent =
    activityComponent(activity)

/**
 * Unlike setupToolbar, the icon overrides here are nullable and fall back to the grey or light
 * arrow, the back button can be left out, and the title TextView is found by search rather than by
 * child index.
 */
fun Toolbar.setupToolbarWithTitle(
    title: String,
    activity: Activity,
    backButtonHighlighted: Boolean = false,
    ensureToolbarMargin: Boolean = false,
    titleGravity: Int = Gravity.START,
    includeBackButton: Boolean = true,
    @DrawableRes
    backButtonImage: Int? = null,
    @DrawableRes
    backButtonHighlightedImage: Int? = null
) {
    if (ensureToolbarMargin) {
        applyToolbarTopMargin()
    }

    if (includeBackButton) {
        if (backButtonHighlighted) {
            setNavigationIcon(backButtonHighlightedImage ?: R.drawable.back_arrow_light)
            (getChildAt(0) as? TextView)?.setTextColor(Color.WHITE)
        } else {
            setNavigationIcon(backButtonImage ?: R.drawable.back_arrow_grey)
        }
        setNavigationOnClickListener { goBackInActivity(activity, it) }
    }

    // Searches the toolbar's own children for a TextView first. If none is found, it searches
    // inside the first child when that child is a ViewGroup, which covers layouts where the title
    // sits in a nested container.
    val childView = findChildOfType(TextView::class.java)
    val textView = childView as? TextView
        ?: (firstChild as? ViewGroup)?.let { it.findChildOfType(TextView::class.java) } as? TextView
    textView?.text = title
    // Gravity is applied only when the title's params are Toolbar.LayoutParams; otherwise
    // titleGravity has no effect.
    val layoutParams = textView?.layoutParams as? Toolbar.LayoutParams
    layoutParams?.gravity = titleGravity
}

private fun goBackInActivity(activity: Activity, view: View) {
    activity.onBackPressed()
}

/**
 * Same steps as setupToolbarWithTitle, except that back goes through the fragment's host activity.
 * The two image parameters come in the opposite order to setupToolbarWithTitle, so callers should
 * pass them by name.
 */
fun Toolbar.setupToolbarForFragment(
    title: String,
    fragment: Fragment,
    backButtonHighlighted: Boolean = false,
    ensureToolbarMargin: Boolean = false,
    titleGravity: Int = Gravity.START,
    includeBackButton: Boolean = true,
    @DrawableRes
    backButtonHighlightedImage: Int? = null,
    @DrawableRes
    backButtonImage: Int? = null
) {
    if (ensureToolbarMargin) {
        applyToolbarTopMargin()
    }

    if (includeBackButton) {
        if (backButtonHighlighted) {
            setNavigationIcon(backButtonHighlightedImage ?: R.drawable.back_arrow_light)
            (getChildAt(0) as? TextView)?.setTextColor(Color.WHITE)
        } else {
            setNavigationIcon(backButtonImage ?: R.drawable.back_arrow_grey)
        }
        setNavigationOnClickListener { goBackInFragment(fragment, it) }
    }

    val childView = findChildOfType(TextView::class.java)
    val textView = childView as? TextView
        ?: (firstChild as? ViewGroup)?.let { it.findChildOfType(TextView::class.java) } as? TextView
    textView?.text = title
    val layoutParams = textView?.layoutParams as? Toolbar.LayoutParams
    layoutParams?.gravity = titleGravity
}

/**
 * The host activity is null once the fragment is detached, and the safe call then makes a back
 * click do nothing.
 */
private fun goBackInFragment(fragment: Fragment, view: View) {
    fragment.activity?.onBackPressed()
}

/**
 * Blank or null text reports 0 at once and returns null. Otherwise the check is deferred through
 * after(10), and the Handler it gives back is returned to the caller. If the view has not been
 * laid out by then, a one-shot TextLineCountListener waits for the next global layout.
 */
fun whenTextLaidOut(
    textView: TextView?,
    listener: (lineCount: Int) -> Unit
): Handler? {
    // A null text makes isBlank() yield null rather than false, so this test rejects null as well
    // as blank text.
    if (textView != null && textView.text?.isBlank() == false) {
        return after(10) {
            // lineCount stays 0 until the first layout pass, so a zero here means the listener
            // must wait rather than report.
            if (textView.lineCount > 0) {
                listener(textView.lineCount)
            } else {
                textView.viewTreeObserver.addOnGlobalLayoutListener(TextLineCountListener(listener, textView))
            }
        }
    }
    listener(0)
    return null
}

/**
 * With nothing checked, checkedRadioButtonId is -1, findViewById gives null and indexOfChild
 * returns -1. The index counts every child, including any that are not radio buttons.
 */
val RadioGroup.checkedRadioIndex: Int
    get() = indexOfChild(findViewById(checkedRadioButtonId))

/**
 * Returns null when the index is out of range or the child there is not a RadioButton.
 */
fun RadioGroup.getRadioButtonAt(index: Int): RadioButton? = getChildAt(index) as? RadioButton

fun Fragment.showSnackbarResource(@StringRes resourceId: Int) {
    showSnackbarMessage(getString(resourceId))
}

fun Fragment.showSnackbarResourceAnchored(@StringRes resourceId: Int, anchorView: View) {
    showSnackbarMessageAnchored(getString(resourceId), anchorView)
}

/**
 * Inside MainActivity the snackbar is anchored above the bottom navigation; if that view is null,
 * no snackbar is shown. requireView throws when the fragment has no view.
 */
fun Fragment.showSnackbarMessage(message: String) {
    when (val hostActivity = activity) {
        is MainActivity -> {
            val bottomNavigationView = hostActivity.bottomNavigationView
            bottomNavigationView?.let {
                Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).setAnchorView(bottomNavigationView).show()
            }
        }
        else -> Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).show()
    }
}

fun Fragment.showSnackbarMessageAnchored(message: String, anchorView: View) {
    Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).setAnchorView(anchorView).show()
}

/**
 * Acts only when the drawable is a BitmapDrawable holding a bitmap. Palette generation runs
 * asynchronously, so onGenerated is called later, or never when none of the preferred swatches
 * exists.
 */
fun ImageView.generatePaletteColor(onGenerated: (Int) -> Unit) {
    (drawable as? BitmapDrawable)?.bitmap?.let { bitmap ->
        Palette.from(bitmap).generate { palette -> notifyPaletteColor(onGenerated, palette) }
    }
}

/**
 * Copies the current configuration, sets the locale on the copy and builds a configuration context
 * from it, so the text is read in that locale while this context's own resources stay unchanged.
 */
fun Context.getLocalizedText(context: Context, resId: Int, locale: Locale?): String {
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(locale)
    val localizedContext = createConfigurationContext(configuration)
    return localizedContext.getText(resId).toString()
}

// Reports the first swatch colour available, in order of preference
private fun notifyPaletteColor(onGenerated: (Int) -> Unit, palette: Palette?) {
    (palette?.getVibrantSwatch()?.rgb
        ?: palette?.getLightVibrantSwatch()?.rgb
        ?: palette?.getDarkVibrantSwatch()?.rgb
        ?: palette?.getMutedSwatch()?.rgb)?.let(onGenerated)
}

/**
 * Both sizes fall back to 0 when resources or display metrics are missing, and the dp forms
 * convert these pixel values through pxToDp.
 */
fun Context.getScreenWidthPx(): Int = resources?.displayMetrics?.widthPixels ?: 0
fun Context.getScreenHeightPx(): Int = resources?.displayMetrics?.heightPixels ?: 0
fun Context.getScreenWidthDp(): Int = getScreenWidthPx().pxToDp(this)
fun Context.getScreenHeightDp(): Int = getScreenHeightPx().pxToDp(this)

fun checkStatus(): Boolean = AppUtils.isNetworkConnected()

/**
 * Counts as a tablet when the size bits of screenLayout equal LARGE or XLARGE; SMALL, NORMAL and
 * undefined sizes give false.
 */
fun Context.isTabletScreen(): Boolean {
    val isLarge = (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) ==
        Configuration.SCREENLAYOUT_SIZE_LARGE
    val isXLarge = (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) ==
        Configuration.SCREENLAYOUT_SIZE_XLARGE
    return isLarge || isXLarge
}

fun Context.isTvMode(): Boolean {
    val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
}

// Whether the host window is laid out with FLAG_LAYOUT_NO_LIMITS
fun Fragment.hasLayoutNoLimitsFlag(): Boolean {
    // Gives false when there is no activity or window to read flags from.
    val flags = activity?.window?.attributes?.flags ?: return false
    return (flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0
}

/**
 * Darkness is 1 minus the weighted luminance over 255, with weights 0.299, 0.587 and 0.114 and
 * alpha ignored. Example: pure red gives 1 - 76.245/255 ≈ 0.70, which is dark at the default 0.5.
 * White gives 0.
 */
fun Int.isDarkColor(threshold: Float = 0.5f): Boolean =
    1 - (Color.red(this) * 0.299 + Color.green(this) * 0.587 + Color.blue(this) * 0.114) / 255 >= threshold

/**
 * Resolves message with getString before building, so message must be a valid string id:
 * getString(0) throws Resources.NotFoundException. The dialog is styled through createDialog with
 * the app's alert colours, font and a line spacing of 1.4.
 */
fun Context.createAlertDialog(
    @StringRes title: Int = 0,
    @StringRes message: Int = 0,
    onPositiveClick: ((DialogInterface) -> Unit)? = null,
    onNegativeClick: ((DialogInterface) -> Unit)? = null,
    onNeutralClick: ((DialogInterface) -> Unit)? = null,
    @StringRes positive: Int = R.string.dialog_yes,
    @StringRes negative: Int = R.string.dialog_no,
    @StringRes neutral: Int = 0
): AlertDialog = if (isContextAlive(this)) {
    createDialog(
        titleColor = R.attr.colorComStyleAlertDialogTextTitle,
        titleRes = title,
        message = resources.getString(message),
        negativeRes = negative,
        positiveRes = positive,
        neutralRes = neutral,
        positiveColor = R.attr.colorComStyleAlertDialogButtonAccept,
        negativeColor = R.attr.colorComStyleAlertDialogButtonCancel,
        customFont = "googlesans",
        negativeAction = onNegativeClick,
        positiveAction = onPositiveClick,
        neutralAction = onNeutralClick,
        lineSpacingMultiplier = 1.4f
    )
} else {
    // When the context is no longer alive, callers still get a non-null, unstyled and empty
    // dialog.
    AlertDialog.Builder(this).create()
}

/**
 * Same styling as createAlertDialog, but the message arrives as text and no neutral button is
 * passed.
 */
fun Context.createMessageAlertDialog(
    @StringRes title: Int = 0,
    message: String = "",
    onPositiveClick: ((DialogInterface) -> Unit)? = null,
    onNegativeClick: ((DialogInterface) -> Unit)? = null,
    @StringRes positive: Int = R.string.dialog_yes,
    @StringRes negative: Int = R.string.dialog_no
): AlertDialog = if (isContextAlive(this)) {
    createDialog(
        titleColor = R.attr.colorComStyleAlertDialogTextTitle,
        titleRes = title,
        message = message,
        negativeRes = negative,
        positiveRes = positive,
        positiveColor = R.attr.colorComStyleAlertDialogButtonAccept,
        negativeColor = R.attr.colorComStyleAlertDialogButtonCancel,
        customFont = "googlesans",
        negativeAction = onNegativeClick,
        positiveAction = onPositiveClick,
        lineSpacingMultiplier = 1.4f
    )
} else {
    AlertDialog.Builder(this).create()
}

/**
 * All-text variant built through createDialogWithButtons, which also takes neutral and description
 * colours. The icon is set only when iconResource is nonzero.
 */
fun Context.createTextAlertDialog(
    title: String = "",
    message: String = "",
    onPositiveClick: ((DialogInterface) -> Unit)? = null,
    onNegativeClick: ((DialogInterface) -> Unit)? = null,
    onNeutralClick: ((DialogInterface) -> Unit)? = null,
    okButton: String = "",
    cancelButton: String = "",
    neutralButton: String = "",
    iconResource: Int = 0
): AlertDialog = if (isContextAlive(this)) {
    createDialogWithButtons(
        title = title,
        message = message,
        positiveColor = R.attr.colorComStyleAlertDialogButtonAccept,
        neutralColor = R.attr.colorComStyleAlertDialogButtonNeutral,
        negativeColor = R.attr.colorComStyleAlertDialogButtonCancel,
        titleColor = R.attr.colorComStyleAlertDialogTextTitle,
        messageColor = R.attr.colorComStyleAlertDialogTextDescription,
        cancelButton = cancelButton,
        okButton = okButton,
        neutralButton = neutralButton,
        customFont = "googlesans",
        negativeAction = onNegativeClick,
        positiveAction = onPositiveClick,
        neutralAction = onNeutralClick,
        lineSpacingMultiplier = 1.4f
    ).apply { if (iconResource != 0) setIcon(iconResource) }
} else {
    AlertDialog.Builder(this).create()
}

// The names the screens call these dialogs by: the title and message types pick the builder above.
fun Context.showDialog(
    @StringRes title: Int = 0,
    @StringRes message: Int = 0,
    onPositiveClick: ((DialogInterface) -> Unit)? = null,
    onNegativeClick: ((DialogInterface) -> Unit)? = null,
    onNeutralClick: ((DialogInterface) -> Unit)? = null,
    @StringRes positive: Int = R.string.dialog_yes,
    @StringRes negative: Int = R.string.dialog_no,
    @StringRes neutral: Int = 0
): AlertDialog = createAlertDialog(title, message, onPositiveClick, onNegativeClick, onNeutralClick, positive, negative, neutral)

/**
 * Selected when the title is an id and the message a String; this overload has no neutral button.
 */
fun Context.showDialog(
    @StringRes title: Int = 0,
    message: String,
    onPositiveClick: ((DialogInterface) -> Unit)? = null,
    onNegativeClick: ((DialogInterface) -> Unit)? = null,
    @StringRes positive: Int = R.string.dialog_yes,
    @StringRes negative: Int = R.string.dialog_no
): AlertDialog = createMessageAlertDialog(title, message, onPositiveClick, onNegativeClick, positive, negative)

/**
 * Selected when both title and message are Strings. No iconResource is passed, so
 * createTextAlertDialog keeps its 0 and sets no icon.
 */
fun Context.showDialog(
    title: String,
    message: String,
    onPositiveClick: ((DialogInterface) -> Unit)? = null,
    onNegativeClick: ((DialogInterface) -> Unit)? = null,
    onNeutralClick: ((DialogInterface) -> Unit)? = null,
    okButton: String = "",
    cancelButton: String = "",
    neutralButton: String = ""
): AlertDialog = createTextAlertDialog(title, message, onPositiveClick, onNegativeClick, onNeutralClick, okButton, cancelButton, neutralButton)

/**
 * Same builder as the id form of showDialog, but no neutral callback is passed and the neutral
 * label keeps its default of 0.
 */
fun Context.showConfirmDialog(
    @StringRes title: Int = 0,
    @StringRes message: Int = 0,
    onPositiveClick: ((DialogInterface) -> Unit)? = null,
    onNegativeClick: ((DialogInterface) -> Unit)? = null,
    @StringRes positive: Int = R.string.dialog_yes,
    @StringRes negative: Int = R.string.dialog_no
): AlertDialog = createAlertDialog(title, message, onPositiveClick, onNegativeClick, positive = positive, negative = negative)

fun Context.showConfirmDialog(
    @StringRes title: Int = 0,
    message: String,
    onPositiveClick: ((DialogInterface) -> Unit)? = null,
    onNegativeClick: ((DialogInterface) -> Unit)? = null,
    @StringRes positive: Int = R.string.dialog_yes,
    @StringRes negative: Int = R.string.dialog_no
): AlertDialog = createMessageAlertDialog(title, message, onPositiveClick, onNegativeClick, positive, negative)

/**
 * Always uses the default yes and no labels.
 */
fun Context.showConfirmDialogWithText(
    @StringRes title: Int = 0,
    message: String,
    onPositiveClick: ((DialogInterface) -> Unit)? = null,
    onNegativeClick: ((DialogInterface) -> Unit)? = null
): AlertDialog = createMessageAlertDialog(title, message, onPositiveClick, onNegativeClick)

/**
 * Only a positive action is passed; the negative label is given without an action.
 */
fun Context.showErrorDialog(
    @StringRes title: Int = 0,
    @StringRes message: Int = 0,
    onPositiveClick: ((DialogInterface) -> Unit)? = null,
    @StringRes positive: Int = R.string.dialog_yes,
    @StringRes negative: Int = R.string.dialog_no
): AlertDialog = createAlertDialog(title, message, onPositiveClick, positive = positive, negative = negative)

// Analytics calls of AppUtils in the receiver form the screens use.
fun Activity?.trackScreenView(name: String) = AppUtils.trackScreenView(this, name)

fun Activity?.trackActivityStop() = AppUtils.trackActivityStop(this)

fun Context?.trackAnalyticsLabel(category: Analytics, @StringRes actionId: Int, label: String) =
    AppUtils.trackAnalyticsLabel(this, category, actionId, label)

/**
 * Calls block at most once, with the whole list, and skips it for an empty list.
 */
fun <T> List<T>.runIfNotEmpty(block: (List<T>) -> Unit) {
    if (isNotEmpty()) {
        block(this)
    }
}

/**
 * Marks the transaction successful only when block returns normally, so a thrown Exception leaves
 * it unmarked when endTransaction runs in finally. The exception is logged and not rethrown, so
 * callers cannot tell from the return that block failed.
 */
fun runInTransaction(block: () -> Unit) {
    val transaction = ActiveAndroid.beginTransaction()
    try {
        block()
        ActiveAndroid.setTransactionSuccessful(transaction)
    } catch (e: Exception) {
        Logger.logException(e)
        e.printStackTrace()
    } finally {
        ActiveAndroid.endTransaction(transaction)
    }
}

/**
 * Merges one stream per class and maps each item that executeSingle yields to true. Every argument
 * is expected to be a Model subclass; the unchecked cast does not verify this.
 */
@Suppress("UNCHECKED_CAST")
fun observeTables(vararg table: KClass<*>): Flowable<Boolean> {
    val observableList = table.map {
        RxSelect.from((it as KClass<Model>).java).executeSingle().map { true }
    }
    return toFlowable(Observable.merge(observableList))
}

/**
 * Bridges an RxJava 1 Observable to an RxJava 2 Flowable, subscribing to obs on each subscription.
 * Items pass through EmitOnNextAction, and completion is forwarded. BUFFER keeps every item when
 * downstream is slow, and both subscription and delivery run on the io scheduler.
 */
fun <T> toFlowable(obs: Observable<T>, defaultValue: T? = null): Flowable<T> {
    // Holds the RxJava 1 subscription so that doFinally can unsubscribe it when the Flowable
    // terminates or is cancelled.
    var suscription: Subscription? = null
    return Flowable.create<T>(
        { emmiter ->
            val onNextAction = EmitOnNextAction(emmiter, defaultValue)
            suscription = obs.subscribe(
                { onNextAction.invoke(it) },
                { e1 ->
                    if (!emmiter.isCancelled) {
                        emmiter.onError(e1)
                    }
                },
                { emmiter.onComplete() })
        }, BackpressureStrategy.BUFFER
    )
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .doFinally { suscription?.unsubscribe() }
}

// Emits the received value, or the fallback value when it is null
private class EmitOnNextAction<T>(val emitter: FlowableEmitter<T>, val value: T?) : (T?) -> Unit {
    /**
     * Example: with a fallback value of 5, a null item emits 5. With no fallback, a null item
     * emits nothing, because RxJava 2 rejects null items.
     */
    override fun invoke(i: T?) {
        if (i != null) {
            emitter.onNext(i)
        } else {
            value?.let { emitter.onNext(it) }
        }
    }
}

/**
 * Sets the top margin to the status bar height and the other three margins to 0. This happens only
 * when the theme resolves actionBarSize and the params support margins; reassigning layoutParams
 * requests the new layout.
 */
fun View.applyToolbarTopMargin() {
    val value = TypedValue()
    if (context.theme.resolveAttribute(R.attr.actionBarSize, value, true)) {
        val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        if (layoutParams != null) {
            layoutParams.setMargins(0, context.getStatusBarHeight(), 0, 0)
            setLayoutParams(this.layoutParams)
        }
    }
}

/**
 * Grows the tap area by the dimension on every side through a TouchDelegate on the parent, and the
 * view must have a parent View. The hit rect is read inside parent.post, after layout has set it.
 * A parent holds one delegate, so this replaces any earlier one.
 */
fun View.increaseTouchArea(extraSpaceResId: Int) {
    val parent = this.parent as View
    parent.post {
        val rect = Rect()
        getHitRect(rect)
        val extraSpace = context.resources.getDimensionPixelSize(extraSpaceResId)
        rect.top -= extraSpace
        rect.bottom += extraSpace
        rect.left -= extraSpace
        rect.right += extraSpace
        parent.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * Fits as many itemWidth columns as the width allows, using composeView's width once it is laid
 * out and the screen width otherwise. One column is then dropped when the leftover space, split
 * into a gap on each side of every column, is under 15 px. Example: width 1080 and item 340 give 3
 * columns, leftover 60, spacing 60 / 6 = 10, so 2 is returned. forceColumns replaces the computed
 * count but still goes through the spacing check. An itemWidth of 0 counts as 1, and missing
 * resources return 0.
 */
fun Context.calculateGridColumns(
    itemWidth: Int,
    forceColumns: Int = -1,
    composeView: View? = null
): Int {
    val displayMetrics = resources?.displayMetrics ?: return 0
    val safeItemWidth = if (itemWidth == 0) 1 else itemWidth

    val composeWidth = composeView?.width ?: 0
    val safeWidth = if (composeWidth > 0) composeWidth else displayMetrics.widthPixels

    var dynamicColumns = if (forceColumns == -1) (safeWidth / safeItemWidth) else forceColumns

    val occupiedWidth = safeItemWidth * dynamicColumns
    val freeSpace = safeWidth - occupiedWidth
    val spacing = freeSpace / (dynamicColumns * 2)

    if (spacing < 15) dynamicColumns--

    return dynamicColumns
}

val View.visibleTop: Int
    get() = Rect().also { getGlobalVisibleRect(it) }.top

val View.visibleBottom: Int
    get() = Rect().also { getGlobalVisibleRect(it) }.bottom

/**
 * Measures one item layout, takes the column count from this view's width, and installs a matching
 * GridSpacingDecoration and GridLayoutManager. Change animations are turned off on the inner
 * recyclerView. With shouldAddEnd, position 0 is passed to the decoration as a position without
 * spacing.
 */
fun CleanRecyclerView<*, *>.setupGridLayout(elementXmlId: Int, shouldAddEnd: Boolean) {
    val itemWidth = context.measureLayoutWidth(elementXmlId)
    val recyclerViewActual = recyclerView
    val animator = recyclerViewActual?.itemAnimator as? SimpleItemAnimator
    animator?.supportsChangeAnimations = false

    val dynamicColumns = context.calculateGridColumns(itemWidth, composeView = this)
    val noSpacingList = if (shouldAddEnd) listOf(0) else null
    val decoration = GridSpacingDecoration(context, dynamicColumns, itemWidth, width, noSpacingList)

    // Removes decoration 0 so that repeated setup does not stack spacing. When no decoration
    // exists, removeItemDecorationAt throws, and the empty catch absorbs it.
    try {
        recyclerViewActual?.removeItemDecorationAt(0)
    } catch (e: Exception) {
    }

    recyclerViewActual?.addItemDecoration(decoration)
    layoutManager = GridLayoutManager(context, dynamicColumns)

    if (shouldAddEnd) {
        (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example: with 3 columns, item 0 takes all 3 spans as a full-width row and every
            // later item takes 1.
            override fun getSpanSize(pos: Int): Int = if (pos < 1) dynamicColumns else 1
        }
    }
}

// Asks the presenter of every visible view holder to refresh
fun RecyclerView.refreshVisibleItems() {
    val firstVisiblePosition: Int
    val lastVisiblePosition: Int
    // GridLayoutManager extends LinearLayoutManager, so its branch gives the same positions. Any
    // other manager refreshes position 0 only. When nothing is visible, both ends are -1 and no
    // holder is found.
    if (layoutManager is GridLayoutManager) {
        firstVisiblePosition = (layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
        lastVisiblePosition = (layoutManager as GridLayoutManager).findLastVisibleItemPosition()
    } else if (layoutManager is LinearLayoutManager) {
        firstVisiblePosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        lastVisiblePosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
    } else {
        firstVisiblePosition = 0
        lastVisiblePosition = 0
    }
    if (adapter != null) {
        (firstVisiblePosition..lastVisiblePosition).forEach { position ->
            (findViewHolderForAdapterPosition(position) as? BaseViewHolder<*>)?.presenter?.refresh()
        }
    }
}

/** Reports the rows visible now to the TrackingEventHandler following this list (none: nothing). */
fun RecyclerView.triggerVisibleItemImpressions() {
    app.analytics3.TrackingEventHandler.forList(this)?.trackVisibleItems()
}

/**
 * Inflates the layout detached and measures it with UNSPECIFIED specs (0, 0), returning its
 * natural width in px. Any failure returns 200.
 */
fun Context.measureLayoutWidth(xmlResId: Int) = try {
    View.inflate(this, xmlResId, null).run {
        measure(0, 0)
        measuredWidth
    }
} catch (e: Exception) {
    200
}

/**
 * Runs closure after initialDelay and then every period on h, with no end. Because the Runnable is
 * anonymous, only clearing all of h's callbacks stops it. The next run is queued after closure
 * returns, so a closure that throws ends the cycle.
 */
fun postPeriodically(h: Handler, period: Long, initialDelay: Long = period, closure: () -> Unit) {
    h.postDelayed(object : Runnable {
        override fun run() {
            closure()
            h.postDelayed(this, period)
        }
    }, initialDelay)
}

/**
 * Takes the v parameter of a watch path up to the next &, or else the text after the last slash;
 * null or slash-free input gives an empty string. Example: "x/watch?v=abc&t=5" gives "abc", and
 * "x/abc" gives "abc".
 */
fun String?.extractVideoId(): String {
    return if (this?.contains("/watch?v=") == true) {
        substringAfter("/watch?v=").substringBefore("&")
    } else if (this?.contains("/") == true) {
        substringAfterLast("/")
    } else {
        ""
    }
}

fun Long.formatDate(pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))

/**
 * These three formatters use the default locale and time zone, so the day, month name and year
 * follow the device settings.
 */
fun Long.toDayOfMonth(): String {
    val dateFormat = SimpleDateFormat("d")
    return dateFormat.format(Date(this))
}

fun Long.toMonthName(): String {
    val dateFormat = SimpleDateFormat("MMMM")
    return dateFormat.format(Date(this))
}

fun Long.toYear(): String {
    val dateFormat = SimpleDateFormat("yyyy")
    return dateFormat.format(Date(this))
}

/**
 * A null name gives an empty label and a null id gives "-1"; capitalize uppercases only the first
 * character.
 */
@Suppress("DEPRECATION")
fun LanguageFilter.toFilterItem(): FilterItem =
    FilterItem((name ?: "").capitalize(), id?.toString() ?: "-1")

fun Category.toFilterItem(): FilterItem =
    FilterItem(title ?: "", id?.toString() ?: "-1")

/**
 * Null reads as "0". Blank, non-numeric or out-of-range text gives 0.
 */
fun String?.toIntOrZero(): Int = try {
    (this ?: "0").toInt()
} catch (e: Exception) {
    0
}

/**
 * Example: [a, b] becomes [a, a, b, b] in a new list, and the receiver is left unchanged.
 */
fun <T> List<T>.duplicateItems(): List<T> {
    val list = mutableListOf<T>()
    forEach {
        list.add(it)
        list.add(it)
    }
    return list
}

/**
 * Values below 1000, including negatives, print as they are. Larger values print in thousands with
 * at most one decimal, and a decimal comma from the locale becomes a point. Example: 1530 gives
 * "1.5k" and 12000 gives "12k".
 */
fun Int.formatCompactCount(): String {
    return if (this < 1000) {
        "$this"
    } else {
        DecimalFormat("#.#").format(this / 1000f).replace(",", ".") + "k"
    }
}

/**
 * Snaps to the nearest multiple of step. Example: 7.3 with step 0.5 gives round(14.6) = 15, then
 * 15 × 0.5 = 7.5.
 */
fun Float.roundToStep(step: Float): Float {
    return if (this != 0F) Math.round(this / step) * step else 0F
}

/**
 * Marquee scrolling runs only while the view is selected. The one-shot layout listener then pins
 * width and height to the first laid-out size, so later text changes cannot resize the view.
 */
fun TextView.enableMarquee() {
    isSelected = true
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            val width = right - left
            val height = bottom - top
            val params = v.layoutParams
            params.width = width
            params.height = height
            v.removeOnLayoutChangeListener(this)
            v.layoutParams = params
        }
    })
}

/**
 * Chooses the dark or light placeholder by the DARK_MODE flag, read on every call.
 */
fun getPlaceholderImage() = if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE))
    R.drawable.img_placeholder_dark else R.drawable.img_placeholder_light

fun getSimplePlaceholderImage() = if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE))
    R.drawable.img_placeholder_simple_dark else R.drawable.img_placeholder_simple_light

/**
 * Fails the Single with exception when block returns true for the value, and passes the value
 * through otherwise. Example: errorIf { it.isEmpty() } fails an empty list. The default exception
 * is created once per errorIf call, so every failure of that chain shares one instance.
 */
fun <T> Single<T>.errorIf(exception: IOException = IOException("Error predicated is false"), block: (T) -> Boolean): Single<T> {
    return flatMap {
        if (block(it)) {
            Single.error(exception)
        } else {
            Single.just(it)
        }
    }
}

/**
 * Starts at alpha 0 and rises to 1 over 400 ms on a hardware layer. setListener replaces the
 * listener of any animation already running on this view.
 */
fun View.fadeIn() {
    visibility = View.VISIBLE
    alpha = 0.0f
    animate()
        .withLayer()
        .setDuration(400L)
        .alpha(1.0f)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.VISIBLE
            }
        }).start()
}

/**
 * Forcing VISIBLE at alpha 1 makes the fade always start fully shown. It ends INVISIBLE rather
 * than GONE, so the view keeps its space in layout.
 */
fun View.fadeOut(duration: Long = 200L) {
    visibility = View.VISIBLE
    alpha = 1.0f
    animate()
        .withLayer()
        .setDuration(duration)
        .alpha(0.0f)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.INVISIBLE
            }
        })
        .start()
}

/**
 * The cast requires the application object to be a GaltetroApplication, and throws otherwise.
 */
fun Context.getAppComponent(): AppInjectorComponent = (applicationContext as GaltetroApplication).applicationComponent()

/**
 * Example: 0.6 with start 0.2 gives (0.4 × 100) / (100 − 20) = 0.5. A start of 0 returns the value
 * unchanged.
 */
fun Float.toPercentage(start: Float): Float {
    return (this - start) * 100 / (100 - (start * 100))
}

/**
 * When the list is longer than size, the result is a subList view backed by this list, not a copy;
 * otherwise the list itself is returned.
 */
fun <T> List<T>.takeFirst(size: Int): List<T> {
    return if (this.size > size) this.subList(0, size) else this
}

/**
 * Replaces whatever sits in the activity's content root. commit is asynchronous and throws if
 * called after the state has been saved.
 */
fun AppCompatActivity.replaceContentFragment(fragment: Fragment) {
    supportFragmentManager
        .beginTransaction()
        .replace(android.R.id.content, fragment)
        .commit()
}

/**
 * Null for views that are not ViewGroups or that have no children.
 */
val View.firstChild
    get() = if (this is ViewGroup) this.getChildAt(0) else null

/** The same padding on all four sides, from a dimension resource. */
fun View.applyPadding(@androidx.annotation.DimenRes padding: Int) {
    val px = resources.getDimensionPixelSize(padding)
    setPadding(px, px, px, px)
}

/**
 * Passes its arguments in order to applyPlayAuthor, leaving forceFirstAudioFromIxriDor false.
 */
fun List<Audio>.setPlayAuthorForAudios(playAuthor: PlayAuthor, setFromIxriDor: Boolean) = applyPlayAuthor(playAuthor, setFromIxriDor)

/**
 * A first audio started by AUTO_FROM_LIST or USER_AUTOMATIC is recorded as USER_MANUAL when
 * setFromIxriDor is set. Every other audio takes playAuthor as given.
 */
fun List<Audio>.applyPlayAuthor(
    playAuthor: PlayAuthor,
    setFromIxriDor: Boolean = true,
    forceFirstAudioFromIxriDor: Boolean = false,
) {
    // When forceFirstAudioFromIxriDor is set, setFromIxriDor runs for every audio in the list, not
    // only the first.
    forEachIndexed { index, audio ->
        if (forceFirstAudioFromIxriDor) {
            audio.setFromIxriDor()
        }
        val isFirstAudio = index == 0
        // Example: USER_AUTOMATIC on [a, b] with setFromIxriDor true gives a USER_MANUAL and b
        // USER_AUTOMATIC.
        if (isFirstAudio && (playAuthor == PlayAuthor.AUTO_FROM_LIST || playAuthor == PlayAuthor.USER_AUTOMATIC)) {
            if (setFromIxriDor) {
                audio.setPlayAuthor(PlayAuthor.USER_MANUAL)
            } else {
                audio.setPlayAuthor(playAuthor)
            }
        } else {
            audio.setPlayAuthor(playAuthor)
        }
    }
}
