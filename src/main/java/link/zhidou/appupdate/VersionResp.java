/*
 * JSON model for the version endpoint: VersionResp wraps VersionData, which wraps the VersionInfo
 * cached by AppUpdateService. VersionInfo.getDescription turns the XML release-notes text into one
 * localized string.
 */
package link.zhidou.appupdate;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.locale.SysLocale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VersionResp extends BaseBean {
	public VersionData data;
	public int result = -1;

	public static class VersionData {
		public VersionInfo data;
		public int code = -1;
	}

	public static class VersionInfo extends BaseBean {
		public String channel = "";
		public long create_time = -1;
		public String descption = "";
		public int id = -1;
		public String package_name = "";
		public String sign;
		/**
		 * When true, AppUpdateService treats the update as forced: no cancel buttons and cache
		 * cleanup before install.
		 */
		public boolean type = false;
		public String url = "";
		public String version = "";
		public int version_code = -1;

		/**
		 * Parses descption as XML and returns the text of the child element named after the system
		 * language, else DEFAULT, else English, else the raw text. For example, a root holding
		 * only DEFAULT and en children on a device with another language returns the DEFAULT text.
		 */
		public String getDescription() {
			final Map<String, String> description = new HashMap<>(5);

			try {
				final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Refuse DOCTYPE declarations where the parser supports it, so no external entities are resolved
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				DocumentBuilder db = factory.newDocumentBuilder();
				Document document = db.parse(new ByteArrayInputStream(descption.getBytes()));
				Element root = document.getDocumentElement();
				// Only direct child elements of the document element are collected, keyed by
				// their tag name.
				NodeList nodeList = root.getChildNodes();
				for (int i = 0; i < nodeList.getLength(); i++) {
					if (!(nodeList.item(i) instanceof Element)) {
						continue;
					}
					Element node = (Element) nodeList.item(i);
					description.put(node.getTagName(), node.getTextContent());
				}
			} catch (Exception e) {
				// Text that is not well-formed XML, such as plain release notes, is returned
				// unchanged.
				return descption;
			}

			SysLocale locale = SysLocale.from(Locale.getDefault());
			if (description.containsKey(locale.languageName)) {
				return description.get(locale.languageName);
			}

			if (description.containsKey("DEFAULT")) {
				return description.get("DEFAULT");
			}

			if (description.containsKey(SysLocale.en.languageName)) {
				return description.get(SysLocale.en.languageName);
			}

			return descption;
		}
	}
}
