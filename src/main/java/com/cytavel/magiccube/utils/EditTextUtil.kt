/*
 * Pairs focus changes on a view with showing or hiding the soft keyboard, and tints an EditText
 * cursor. The public entry points post work to the view's queue, and the private helpers then
 * change focus and call InputMethodManager inside runSafely. Cursor tinting uses the public cursor
 * drawable on Android 10 and up, and reflection into TextView and its editor object below that.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat

object EditTextUtil {

    /**
     * Makes the parent focusable, also in touch mode, and gives it focus, so focus can land on the
     * parent when the child lets it go. On Android 8 and up the parent's default focus highlight
     * is turned off, so it draws nothing while focused.
     */
    private fun ensureParentFocus(view: View) {
        val parent = view.parent
        if (parent is ViewGroup) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parent.defaultFocusHighlightEnabled = false
            }
            parent.isFocusable = true
            parent.isFocusableInTouchMode = true
            parent.requestFocus()
        }
    }

    private fun requestFocusWithKeyboard(view: View) {
        runSafely {
            view.requestFocus()
            showKeyboard(view)
        }
    }

    private fun clearFocusWithKeyboard(view: View) {
        runSafely {
            // The parent takes focus before the view clears its own.
            ensureParentFocus(view)
            view.clearFocus()
            hideKeyboard(view)
        }
    }

    /**
     * 延时0.5s弹出键盘且获得焦点
     */
    fun focusWithDelay(view: View) {
        view.postDelayed({
            requestFocusWithKeyboard(view)
        }, 500)
    }

    /**
     * 设置EditText光标颜色
     */
    fun setCursorColor(editText: EditText, color: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val filter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
                // mutate() gives this EditText its own drawable state, so the filter does not tint
                // cursors of other views sharing it. A null cursor drawable leaves nothing
                // changed.
                editText.textCursorDrawable?.mutate()?.colorFilter = filter
            } else {
                val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                val drawableResId = field.getInt(editText)
                // A zero resource id means no cursor drawable is set, so the method returns and
                // leaves the cursor as it is.
                if (drawableResId == 0) {
                    return
                }
                val drawable = ContextCompat.getDrawable(editText.context, drawableResId)?.apply {
                    setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                }

                val field1 = TextView::class.java.getDeclaredField("mEditor")
                field1.isAccessible = true
                val editor = field1.get(editText)

                // The tinted drawable goes into the TextView's editor object. From Android 9 it is
                // stored in one field, and below that as a two-slot array holding the same
                // drawable twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    editor.javaClass.getDeclaredField("mDrawableForCursor")
                        .apply {
                            isAccessible = true
                            set(editor, drawable)
                        }
                } else {
                    editor.javaClass.getDeclaredField("mCursorDrawable")
                        .apply {
                            isAccessible = true
                            set(editor, arrayOfNulls<Drawable>(2).apply {
                                this[0] = drawable
                                this[1] = drawable
                            })
                        }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 申请键盘隐藏
     */
    fun clearFocusLater(view: View) {
        view.post {
            clearFocusWithKeyboard(view)
        }
    }

    fun showKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
