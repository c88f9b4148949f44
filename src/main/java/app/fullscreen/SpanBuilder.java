package app.fullscreen;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Helper for building up annotated strings using a {@link SpannableStringBuilder}.
 */
public class SpanBuilder {

  public static final class OpenSpan {
    public final int start;
    public final Object span;

    public OpenSpan(int start, Object span) {
      this.start = start;
      this.span = span;
    }
  }

  public final SpannableStringBuilder builder = new SpannableStringBuilder();
  /**
   * Open spans form a stack. closeSpan always ends the most recently opened one, so spans nest.
   */
  public final Deque<OpenSpan> spanStack = new ArrayDeque<>();

  /** Add raw text; null is ignored */
  public SpanBuilder append(String text) {
    if (text != null) builder.append(text);
    return this;
  }

  /** Open a new span. Its start is the current end of the text */
  public SpanBuilder openSpan(Object span) {
    spanStack.addLast(new OpenSpan(builder.length(), span));
    return this;
  }

  /** Mark the end of the last open span. Its end is the current end of the text. */
  public SpanBuilder closeSpan() {
    // Throws NoSuchElementException when no span is open.
    OpenSpan span = spanStack.removeLast();
    // Text later inserted at the start joins the span and text at the end does not. With nothing
    // appended since openSpan, start equals end.
    builder.setSpan(span.span, span.start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return this;
  }

  /** Return the built spannable. Closes any unended spans */
  public CharSequence build() {
    while (!spanStack.isEmpty()) {
      closeSpan();
    }
    // Returns the live builder, so later appends change the returned text.
    return builder;
  }
}
