/*
 * Checks how the full-screen mind map turns summary markdown into a heading tree and hands it to
 * the page. Each test builds the activity with a "markdown" extra and reads the tree through its
 * static getMindMapJson accessor. The first test also fires the WebView client's page-finished
 * callback by hand and inspects the script it evaluates; the second checks nesting when heading
 * levels skip and return.
 */
package link.zhidou.free.talk.ui.activity.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The full-screen mind map: the summary markdown becomes a heading tree, and when the page has
 * loaded, MindMapWebViewClient hands that tree to the page's insertMarkMap.
 */
@RunWith(RobolectricTestRunner.class)
public class MindMapExpandActivityTest {

    @Test
    public void pageReceivesHeadingTreeOfTheSummary() throws Exception {
        // The markdown mixes a top heading, a paragraph, a second-level heading and a list whose
        // first item contains double quotes, so the tree must keep the quotes and hold each kind
        // of block.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MindMapExpandActivity.class)
                .putExtra("markdown", "# Meeting\n\nIntro\n\n## Plan\n\n- buy \"milk\"\n- call Bob\n");
        MindMapExpandActivity activity =
                Robolectric.buildActivity(MindMapExpandActivity.class, intent).setup().get();
        WebView webView = MindMapExpandActivity.getBinding(activity).webView;
        ShadowWebView shadow = shadowOf(webView);
        // The page calls back through a JavaScript interface registered under the name "Android".
        assertNotNull(shadow.getJavascriptInterface("Android"));

        shadow.getWebViewClient().onPageFinished(webView, "about:blank");

        String js = shadow.getLastEvaluatedJavascript();
        // The tree goes in as a single double-quoted string argument followed by true, so any
        // quotes inside it must be escaped for the call to parse.
        assertTrue(js, js.startsWith("javascript:insertMarkMap(\"") && js.endsWith("\",true)"));
        JSONObject root = new JSONObject(MindMapExpandActivity.getMindMapJson(activity));
        assertEquals("Meeting", root.getString("content"));
        // A paragraph becomes a child of the heading above it, so "Intro" is the root's first
        // child.
        assertEquals("Intro", root.getJSONArray("children").getJSONObject(0).getString("content"));
        JSONObject plan = root.getJSONArray("children").getJSONObject(1);
        assertEquals("Plan", plan.getString("content"));
        assertEquals("buy \"milk\"", plan.getJSONArray("children").getJSONObject(0).getString("content"));
        // Each list item becomes its own child of the nearest heading, so Plan ends with exactly
        // two children.
        assertEquals(2, plan.getJSONArray("children").length());
    }

    @Test
    public void headingsThatSkipALevelAndComeBackStillNest() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MindMapExpandActivity.class)
                .putExtra("markdown", "# Meeting\n\n### Detail\n\n## Plan\n");
        MindMapExpandActivity activity =
                Robolectric.buildActivity(MindMapExpandActivity.class, intent).setup().get();
        JSONObject root = new JSONObject(MindMapExpandActivity.getMindMapJson(activity));
        assertEquals("Meeting", root.getString("content"));
        // Detail nests under the root even though no second-level heading lies between them, and
        // Plan becomes its sibling instead of its child.
        assertEquals("Detail", root.getJSONArray("children").getJSONObject(0).getString("content"));
        assertEquals("Plan", root.getJSONArray("children").getJSONObject(1).getString("content"));
    }
}
