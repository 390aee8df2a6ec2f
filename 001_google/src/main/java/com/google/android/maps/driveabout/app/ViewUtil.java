package com.google.android.maps.driveabout.app;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.maps.driveabout.R;

import java.lang.reflect.Field;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class ViewUtil {
  /**
   * Prefix marking a path element as a platform id (android.R.id) rather than one of our own.
   */
  private static final String ANDROID_ID_PREFIX = "android:";
  
  private ViewUtil() {
  }

  /**
   * Set the text in a TextView only if it has changed. Uses {@link #hasSameContent} to compare
   * content.
   *
   * @param textView The {@link TextView}.
   * @param text The new text content for the {@link TextView}.
   * @return whether the text was changed.
   */
  public static boolean setTextIfContentChanged(TextView textView, CharSequence text) {
    // Do nothing if the text content is the same as what is being set.
    final CharSequence oldText = textView.getText();
    // Skipping setText when nothing changed avoids resetting the text, and the layout work that
    // follows, on every update.
    if (hasSameContent(oldText, text)) return false;
    textView.setText(text);
    return true;
  }

  /**
   * Compares the contents of two {@link CharSequence} instances. Returns true if both
   * have the same characters and are either both Spanned with the same spans or both
   * not Spanned.
   *
   * <p>Two Spanned contents are considered identical if they have the same characters and
   * the same spans applied at the same locations. A Spanned is never equal to a non-Spanned
   * instance.
   *
   * @param first A {@link CharSequence} to compare.
   * @param second The other {@link CharSequence} to compare.
   * @return true if both {@link CharSequence} objects contain the same content.
   */
  public static boolean hasSameContent(final CharSequence first, final CharSequence second) {
    // Handle identical references and nulls first, so the logic below can assume
    // that both arguments are non-null.
    if (first == second) return true;
    if (first == null || second == null) return false;

    // Compare the plain characters.
    if (!first.toString().equals(second.toString())) return false;

    // A Spanned and a non-Spanned with the same characters are considered different.
    final boolean isFirstSpanned = first instanceof Spanned;
    final boolean isSecondSpanned = second instanceof Spanned;
    // Reached only when the characters match: exactly one Spanned gives false, and neither Spanned
    // gives true.
    if (!isFirstSpanned || !isSecondSpanned) {
      // Equal only if neither of them is Spanned.
      return !isFirstSpanned && !isSecondSpanned;
    }

    // Cast to access Spanned instance methods.
    return spansAreSame((Spanned)first, (Spanned)second);
  }

  /**
   * Clicks are disabled first so a leaving view ignores taps. An exitAnimation of 0 or less hides
   * the view at once. Only a VISIBLE view is acted on, so calling this on a hidden view does
   * nothing beyond the clickable change.
   */
  public static void animateViewOut(View view, int exitAnimation) {
    view.setClickable(false);
    if (view instanceof StepDescriptionView) {
      ((StepDescriptionView)view).animateOut();
    } else {
      // Cancels a running enter animation before the visibility check.
      view.clearAnimation();
      if (view.getVisibility() == View.VISIBLE) {
        if (exitAnimation <= 0) {
          view.setVisibility(View.GONE);
        } else {
          Animation animation = AnimationUtils.loadAnimation(view.getContext(), exitAnimation);
          animation.setAnimationListener(new HideOnFinish(view));
          view.startAnimation(animation);
        }
      }
    }
  }

  public static void animateViewIn(View view, int enterAnimation) {
    animateViewIn(view, enterAnimation, true);
  }
  
  public static void animateViewIn(View view, int enterAnimation, boolean clickable) {
    view.setClickable(clickable);
    if (view instanceof StepDescriptionView) {
      // StepDescriptionView animates itself; the enterAnimation param is ignored and a
      // fixed duration of 500 is used instead.
      ((StepDescriptionView)view).animateIn(500);
    } else {
      view.clearAnimation();
      // Only a view that is not yet visible is shown and animated; for an already visible view
      // only clickability changes.
      if (view.getVisibility() != View.VISIBLE) {
        view.setVisibility(View.VISIBLE);
        if (enterAnimation > 0) {
          view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), enterAnimation));
        }
      }
    }
  }
  
  public static void setTopMargin(View view, int topMargin) {
    // The view's layout params must be MarginLayoutParams, or the cast throws. setLayoutParams
    // runs only on a real change, so repeating the same margin requests no layout.
    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
    if (p.topMargin != topMargin) {
      p.topMargin = topMargin;
      view.setLayoutParams(p);
    }
  }

  public static void setBottomMargin(View view, int bottomMargin) {
    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
    if (p.bottomMargin != bottomMargin) {
      p.bottomMargin = bottomMargin;
      view.setLayoutParams(p);
    }
  }

  public static void setRightMargin(View view, int rightMargin) {
    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
    if (p.rightMargin != rightMargin) {
      p.rightMargin = rightMargin;
      view.setLayoutParams(p);
    }
  }

  /**
   * Path elements are separated by "/". The first is always an id name; later ones may be a child
   * index. For example, "main/2/title" takes the view with id main, then its third child, then the
   * view with id title inside that. Returns null as soon as any step finds nothing.
   */
  public static View findViewByPath(Activity parent, String path) {
    String[] ids = path.split("/");
    // A path made only of separators splits into no elements.
    if (ids.length == 0) return null;

    int rootResId = getIdByName(ids[0]);
    return findViewByPath(parent.findViewById(rootResId), ids, 1);
  }

  public static View findViewByPath(Dialog parent, String path) {
    String[] ids = path.split("/");
    if (ids.length == 0) return null;

    int rootResId = getIdByName(ids[0]);
    return findViewByPath(parent.findViewById(rootResId), ids, 1);
  }
  
  /**
   * Walks the path elements from index i on. A numeric element selects a child of a
   * ViewGroup by index; anything else is looked up as an id name.
   */
  private static View findViewByPath(View root, String[] path, int i) {
    View current = root;
    for (; i < path.length && current != null; ++i) {
      int index = parseIndex(path[i]);
      // A number is used as an index only on a ViewGroup and only when in range. Otherwise it
      // falls through to an id lookup, which finds no field and yields -1.
      if ((current instanceof ViewGroup) && index >= 0 && index < ((ViewGroup)current).getChildCount()) {
        current = ((ViewGroup)current).getChildAt(index);
      } else {
        int resId = getIdByName(path[i]);
        current = current.findViewById(resId);
      }
    }
    return current;
  }

  /**
   * Looks the name up by reflection in R.id, or in android.R.id after the prefix. Returns -1 when
   * no such field exists, so a renamed id makes the path resolve to null.
   */
  private static int getIdByName(String name) {
    Class<?> resIdClass = R.id.class;
    if (name.startsWith(ANDROID_ID_PREFIX)) {
      resIdClass = android.R.id.class;
      name = name.substring(ANDROID_ID_PREFIX.length());
    }
    int id = -1;
    try {
      Field field = resIdClass.getField(name);
      id = field.getInt(null);
    } catch (NoSuchFieldException e) {
    } catch (IllegalAccessException e) {
    }
    return id;
  }

  /**
   * Returns -1 for non-numeric text; callers treat any negative value as "not an index".
   */
  private static int parseIndex(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  /**
   * Compares all objects set as spans on the specified Spanned instances. Returns
   * true if each Spanned instance has the same number of spans and they all match
   * each other, otherwise false.
   *
   * <p>Spans are considered to match if they have the same startIndex, the same endIndex
   * and the same Object type. {@link ReplacementSpan} instances must additionally be equal
   * based on Object.equals().
   *
   * @param first A {@link Spanned} instance to compare.
   * @param second The other {@link Spanned} instance to compare.
   *
   * @return true if each Spanned instance has the same number of spans and they all match
   * each other, otherwise false.
   */
  private static boolean spansAreSame(Spanned first, Spanned second) {
    // Spans are paired by their position in the two getSpans arrays, so equal content relies on
    // both arrays listing spans in the same order.
    Object[] firstSpans = first.getSpans(0, first.length(), Object.class);
    Object[] secondSpans = second.getSpans(0, second.length(), Object.class);
    if (firstSpans.length != secondSpans.length) return false;

    for (int spanIndex = 0; spanIndex < firstSpans.length; ++spanIndex) {
      // Spans other than ReplacementSpan match on class and range alone. Two ForegroundColorSpans
      // with different colors over the same range count as the same.
      if (!firstSpans[spanIndex].getClass().equals(secondSpans[spanIndex].getClass())) return false;
      if (first.getSpanStart(firstSpans[spanIndex]) != second.getSpanStart(secondSpans[spanIndex])) {
        return false;
      }
      if (first.getSpanEnd(firstSpans[spanIndex]) != second.getSpanEnd(secondSpans[spanIndex])) {
        return false;
      }

      // ReplacementSpans must also be equal to each other.
      if (firstSpans[spanIndex] instanceof ReplacementSpan) {
        if (!firstSpans[spanIndex].equals(secondSpans[spanIndex])) return false;
      }
    }
    return true;
  }
}
