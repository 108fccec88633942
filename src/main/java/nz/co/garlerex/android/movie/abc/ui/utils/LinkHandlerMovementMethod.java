/*
 * A finger lift on any ClickableSpan is consumed and reported to the handler. Every other event,
 * including a lift that misses all links, goes to LinkMovementMethod as usual.
 */
package nz.co.garlerex.android.movie.abc.ui.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tap on any link of the text to a LinkHandler instead of opening the link's URL.
 */
public class LinkHandlerMovementMethod extends LinkMovementMethod {

    public interface LinkHandler {
        void onLinkClicked();
    }

    private final LinkHandler mLinkHandler;

    public LinkHandlerMovementMethod(LinkHandler linkHandler) {
        mLinkHandler = linkHandler;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view, so padding is subtracted and scroll
            // added to reach text coordinates. For example, x=40 with 16 left padding and no
            // scroll gives 24.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);

            // An empty range at the offset finds the spans that cover that character.
            if (buffer.getSpans(offset, offset, ClickableSpan.class).length != 0) {
                mLinkHandler.onLinkClicked();
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
