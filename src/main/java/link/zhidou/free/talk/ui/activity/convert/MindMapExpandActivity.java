/*
 * Shows the mind map of a summary in a WebView. initData turns the markdown into a JSON tree and
 * then loads the inline PAGE. PAGE's insertMarkMap script builds nested lists from that JSON, or
 * calls hasNoMinMap on the Android bridge when there is no usable root. The static getters let
 * package code, such as the MindMapWebViewClient built with this activity, reach the binding and
 * the JSON. The conversion walks the heading tree from MapNodesUtils and flattens each node to
 * plain text with a commonmark visitor.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;

import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.Code;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.ListBlock;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.beans.MindMapNode;
import link.zhidou.free.talk.databinding.ActivityMindMapExpandBinding;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.free.talk.utils.markdown.MapNodesUtils;
import link.zhidou.free.talk.utils.markdown.MarkwonUtils;
import link.zhidou.free.talk.utils.markdown.WebAppInterface;

/**
 * The mind map of a summary on the whole screen. The markdown (extra "markdown") is turned into a
 * tree by MapNodesUtils, the tree into JSON ({"content", "children"}), and the page draws it when
 * MindMapWebViewClient calls insertMarkMap after loading. The page zooms with the WebView.
 */
public class MindMapExpandActivity extends BaseActivity<ActivityMindMapExpandBinding> {

    private static final String EXTRA_MARKDOWN = "markdown";
    private static final String EXTRA_RECORD = "Data";
    private static final String JS_INTERFACE = "Android";

    /**
     * build() makes one li per node, with its text in a span and its children in a nested ul.
     * insertMarkMap empties #map first. Missing data, invalid JSON or a root without content call
     * hasNoMinMap instead of drawing. With fit set, a map wider than the body minus its 32px side
     * padding is scaled down: a body 360 wide gives w = 328, and a map 656 wide gets scale(0.5).
     */
    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=yes\">"
            + "<style>body{margin:0;padding:56px 16px 16px;font-family:sans-serif;font-size:14px;color:#222}"
            + "ul{list-style:none;margin:0;padding-left:24px;border-left:1px solid #9bb}"
            + "#map>ul{border-left:none;padding-left:0}"
            + "li{position:relative;margin:6px 0}"
            + "span{display:inline-block;padding:4px 10px;border:1px solid #4a90e2;border-radius:12px;background:#f4f8fe}"
            + "#map{transform-origin:0 0;white-space:nowrap}</style></head>"
            + "<body><div id=\"map\"></div><script>"
            + "function build(node){var li=document.createElement('li');var s=document.createElement('span');"
            + "s.textContent=node.content||'';li.appendChild(s);var c=node.children||[];"
            + "if(c.length){var ul=document.createElement('ul');"
            + "for(var i=0;i<c.length;i++){ul.appendChild(build(c[i]));}li.appendChild(ul);}return li;}"
            + "function insertMarkMap(data,fit){var map=document.getElementById('map');map.innerHTML='';"
            + "var root=null;try{root=data?JSON.parse(data):null;}catch(e){root=null;}"
            + "if(!root||!root.content){if(window." + JS_INTERFACE + "){" + JS_INTERFACE + ".hasNoMinMap();}return;}"
            + "var ul=document.createElement('ul');ul.appendChild(build(root));map.appendChild(ul);"
            + "map.style.transform='';if(fit){var w=document.body.clientWidth-32;"
            + "if(map.scrollWidth>w){map.style.transform='scale('+(w/map.scrollWidth)+')';}}}"
            + "</script></body></html>";

    /**
     * Stays "" until initData sets it. It is also "" when the markdown has no heading, and the
     * page treats that as no map.
     */
    private String mMindMapJson = "";

    /** Opens the mind map of the given summary markdown; the record lets the page save a picture. */
    public static void startSelf(Context context, SttConvertUtils.RecordInfo record, String markdown) {
        Intent intent = new Intent(context, MindMapExpandActivity.class)
                .putExtra(EXTRA_MARKDOWN, markdown)
                .putExtra(EXTRA_RECORD, record);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Static accessors, so package code outside this class can read the private state of a given
     * instance.
     */
    static ActivityMindMapExpandBinding getBinding(MindMapExpandActivity a) {
        return a.mBinding;
    }

    static String getMindMapJson(MindMapExpandActivity a) {
        return a.mMindMapJson;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initView() {
        mBinding.closeIv.setOnClickListener(v -> finish());
        WebSettings settings = mBinding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        SttConvertUtils.RecordInfo record =
                (SttConvertUtils.RecordInfo) getIntent().getSerializableExtra(EXTRA_RECORD);
        // The bridge name must match the JS_INTERFACE name that the page script calls. It is
        // removed again in onDestroy.
        mBinding.webView.addJavascriptInterface(new WebAppInterface(this, record), JS_INTERFACE);
        mBinding.webView.setWebViewClient(new MindMapWebViewClient(this));
    }

    @Override
    public void initData() {
        // The JSON is set before the page starts loading, so it is ready when the load-finished
        // callback reads it.
        mMindMapJson = mindMapJson(this, getIntent().getStringExtra(EXTRA_MARKDOWN));
        // The page is inline and has no base URL. Its only outside call goes through the
        // JavaScript bridge.
        mBinding.webView.loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    /** The heading tree of a summary markdown as the page's JSON; "" when it has no heading. */
    static String mindMapJson(Context context, String markdown) {
        if (!TextUtils.isEmpty(markdown)) {
            Node document = MarkwonUtils.getInstance(context).getMarkwon().parse(markdown);
            MapNodesUtils utils = MapNodesUtils.getInstance();
            utils.initNode(document);
            // The shared instance keeps the root of an earlier document when this one has no heading.
            MindMapNode root = utils.rootNode;
            // A root is used only when it is a top-level heading of this parsed document; anything
            // else falls through to "".
            if (root != null && root.getNode().getParent() == document) {
                try {
                    return toJson(root).toString();
                } catch (JSONException e) {
                    android.util.Log.e("MindMap", "mind map json err: ", e);
                }
            }
        }
        return "";
    }

    /** A heading: its own blocks first, then its sub-headings, as they stand in the document. */
    private static JSONObject toJson(MindMapNode node) throws JSONException {
        // For example, "# A", then a paragraph "x", then "## B" gives {content:"A",
        // children:[{content:"x"},{content:"B", children:[...]}]}.
        JSONArray children = new JSONArray();
        for (MindMapNode child : node.getChildrenList()) {
            addBlock(children, child.getNode());
        }
        for (MindMapNode heading : node.getHeadingList()) {
            children.put(toJson(heading));
        }
        return new JSONObject().put("content", textOf(node.getNode())).put("children", children);
    }

    /** A block under a heading: a list gives one entry per item (nested lists below it). */
    private static void addBlock(JSONArray into, Node block) throws JSONException {
        // Horizontal rules add no node.
        if (block instanceof ThematicBreak) {
            return;
        }
        // A list adds no node of its own. Its items go straight into the caller's array, next to
        // the heading's other blocks.
        if (block instanceof ListBlock) {
            for (Node item = block.getFirstChild(); item != null; item = item.getNext()) {
                addBlock(into, item);
            }
            return;
        }
        if (block instanceof ListItem) {
            JSONArray children = new JSONArray();
            StringBuilder text = new StringBuilder();
            // The item's paragraphs are joined with spaces into its content, and nested lists
            // become its children. For example, "- a" with a nested "- b" gives {content:"a",
            // children:[{content:"b"}]}.
            for (Node part = block.getFirstChild(); part != null; part = part.getNext()) {
                if (part instanceof ListBlock) {
                    addBlock(children, part);
                } else {
                    appendText(text, textOf(part));
                }
            }
            into.put(new JSONObject().put("content", text.toString()).put("children", children));
            return;
        }
        String text = textOf(block);
        // Blocks whose flattened text is empty are skipped.
        if (!text.isEmpty()) {
            into.put(new JSONObject().put("content", text).put("children", new JSONArray()));
        }
    }

    private static void appendText(StringBuilder sb, String text) {
        if (!text.isEmpty()) {
            // A space goes only between two non-empty parts, so "a" then "" then "b" gives "a b".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(text);
        }
    }

    /** The plain text of a node: its text and code, line breaks as spaces. */
    private static String textOf(Node node) {
        final StringBuilder sb = new StringBuilder();
        // AbstractVisitor visits children by default, so text inside emphasis, links and other
        // inline nodes is still collected. Only the leaves below are overridden.
        node.accept(new AbstractVisitor() {
            @Override
            public void visit(Text text) {
                sb.append(text.getLiteral());
            }

            @Override
            public void visit(Code code) {
                sb.append(code.getLiteral());
            }

            @Override
            public void visit(FencedCodeBlock block) {
                sb.append(block.getLiteral());
            }

            @Override
            public void visit(IndentedCodeBlock block) {
                sb.append(block.getLiteral());
            }

            @Override
            public void visit(SoftLineBreak lineBreak) {
                sb.append(' ');
            }

            @Override
            public void visit(HardLineBreak lineBreak) {
                sb.append(' ');
            }
        });
        // trim drops the trailing newline that code-block literals carry, and any break spaces at
        // the edges. Newlines inside a code block stay.
        return sb.toString().trim();
    }

    @Override
    public void onDestroy() {
        // The bridge is removed before the WebView is destroyed, so no page script can call into
        // the closing activity.
        mBinding.webView.removeJavascriptInterface(JS_INTERFACE);
        mBinding.webView.destroy();
        super.onDestroy();
    }
}
