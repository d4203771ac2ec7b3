// Stand-in for zzhoujay Markdown (com.zzhoujay.markdown:markdown, not on Maven Central): a small Markdown to
// Spanned conversion through android.text.Html. It knows headings, paragraphs, hard line breaks (two trailing
// spaces), list items, block quotes, bold, italic, inline code, links and images.
package com.zzhoujay.markdown;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites each line as simple HTML and hands that to Html.fromHtml. Blank lines end a paragraph,
 * heading, bullet, numbered and quote lines each become a block of their own, and other lines join
 * the open paragraph.
 */
public class MarkDown {
    private static final Pattern HEADING = Pattern.compile("^(#{1,6})\\s+(.*?)\\s*#*\\s*$");
    private static final Pattern BULLET = Pattern.compile("^\\s*[-*+]\\s+(.*)$");
    private static final Pattern NUMBERED = Pattern.compile("^\\s*(\\d+)[.)]\\s+(.*)$");
    private static final Pattern QUOTE = Pattern.compile("^\\s*>\\s?(.*)$");

    /**
     * Reads the whole stream as UTF-8 and converts it. A read error ends the text where it happened.
     */
    public static Spanned fromMarkdown(InputStream inputStream, Html.ImageGetter imageGetter, TextView textView) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e("MarkDown", "reading markdown failed", e);
        }
        return fromMarkdown(text.toString(), imageGetter, textView);
    }

    /**
     * The TextView is ignored here, unlike the zzhoujay library, which builds its spans with the
     * TextView it is given.
     */
    public static Spanned fromMarkdown(String source, Html.ImageGetter imageGetter, TextView textView) {
        return Html.fromHtml(toHtml(source != null ? source : ""), imageGetter, null);
    }

    private static String toHtml(String markdown) {
        StringBuilder html = new StringBuilder();
        StringBuilder paragraph = new StringBuilder();
        for (String line : markdown.replace("\r\n", "\n").replace('\r', '\n').split("\n")) {
            Matcher m;
            if (line.trim().length() == 0) {
                flushParagraph(html, paragraph);
            } else if ((m = HEADING.matcher(line)).matches()) {
                flushParagraph(html, paragraph);
                int level = m.group(1).length();
                html.append("<h").append(level).append('>').append(inline(m.group(2)))
                        .append("</h").append(level).append('>');
            } else if ((m = BULLET.matcher(line)).matches()) {
                flushParagraph(html, paragraph);
                html.append("&#8226; ").append(inline(m.group(1))).append("<br>");
            } else if ((m = NUMBERED.matcher(line)).matches()) {
                flushParagraph(html, paragraph);
                html.append(m.group(1)).append(". ").append(inline(m.group(2))).append("<br>");
            } else if ((m = QUOTE.matcher(line)).matches()) {
                flushParagraph(html, paragraph);
                html.append("<blockquote>").append(inline(m.group(1))).append("</blockquote>");
            } else {
                if (paragraph.length() > 0) {
                    paragraph.append(paragraph.toString().endsWith("<br>") ? "" : " ");
                }
                boolean hardBreak = line.endsWith("  ");
                paragraph.append(inline(line.trim()));
                if (hardBreak) {
                    paragraph.append("<br>");
                }
            }
        }
        flushParagraph(html, paragraph);
        return html.toString();
    }

    private static void flushParagraph(StringBuilder html, StringBuilder paragraph) {
        if (paragraph.length() > 0) {
            html.append("<p>").append(paragraph).append("</p>");
            paragraph.setLength(0);
        }
    }

    /**
     * Escapes the HTML characters of one line, then marks up its inline elements.
     */
    private static String inline(String text) {
        String s = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        s = s.replaceAll("`([^`]+)`", "<tt>$1</tt>");
        s = s.replaceAll("!\\[([^\\]]*)\\]\\(([^)\\s]+)[^)]*\\)", "<img src=\"$2\" alt=\"$1\">");
        s = s.replaceAll("\\[([^\\]]+)\\]\\(([^)\\s]+)[^)]*\\)", "<a href=\"$2\">$1</a>");
        s = s.replaceAll("(\\*\\*|__)(.+?)\\1", "<b>$2</b>");
        s = s.replaceAll("(?<![\\w*])\\*(?!\\s)(.+?)(?<!\\s)\\*(?!\\*)", "<i>$1</i>");
        s = s.replaceAll("(?<![\\w_])_(?!\\s)(.+?)(?<!\\s)_(?![\\w_])", "<i>$1</i>");
        return s;
    }
}
