/*
 * Turns XML documents read from an InputStream into lists of domain objects, with one static
 * method per document shape, all built on the same pull loop. Each loop creates the list at
 * START_DOCUMENT, creates a new object when its container start tag opens, and reads each
 * recognised child tag's text with nextText into a setter. The object is appended when the
 * container's end tag closes. Several methods also copy attributes such as counts and page counts
 * into static fields, which the static getters return. A getter therefore reflects only the most
 * recent parse that met the matching tag, must be called after that parse, and is shared by every
 * caller.
 */
package cn.synerex.readook.utils;

import android.util.Log;
import android.util.Xml;

import cn.synerex.readook.domain.Ad;
import cn.synerex.readook.domain.App;
import cn.synerex.readook.domain.Article;
import cn.synerex.readook.domain.EditorArticle;
import cn.synerex.readook.domain.ImageItem;
import cn.synerex.readook.domain.JokeItem;
import cn.synerex.readook.domain.JokeItems;
import cn.synerex.readook.domain.MArticle;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.domain.ReRssActicle;
import cn.synerex.readook.domain.RssActicle;
import cn.synerex.readook.domain.Theme;
import cn.synerex.readook.domain.ThemeContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析XML
 */
public class XmlParser {
    /**
     * @param is:获取xml流
     * @return 杂志列表magazineList
     * @throws Exception
     */
    public static List<Magazine> parserMagazine(InputStream is) throws Exception {
        // A fresh parser is created on every call, so calls share no parser state. The stream is
        // decoded as UTF-8 and is never closed here, so the caller keeps ownership of it.
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();
        List<Magazine> magazineList = null;
        Magazine magazine = null;
        // The loop advances one event at a time until END_DOCUMENT. The first event after setInput
        // is START_DOCUMENT, which is why the list is created in that case. As a result the
        // returned list is non-null even when no magazine element occurs.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    magazineList = new ArrayList<Magazine>();
                    break;
                case XmlPullParser.START_TAG:
                    // A magazine start tag begins a new record. The field tags below are stored on
                    // the record opened by the most recent magazine start tag, so the document is
                    // expected to nest them inside it.
                    if ("magazine".equals(parser.getName())) {
                        magazine = new Magazine();
                    }
                    // nextText returns the element's text and leaves the parser on that element's
                    // END_TAG, whose name is the same field name. So no later if in this chain
                    // matches, and the parser.next() at the bottom of the loop moves past the
                    // field.
                    if ("issn".equals(parser.getName())) {
                        magazine.setIssn(parser.nextText());
                    }
                    if ("issueid".equals(parser.getName())) {
                        magazine.setIssueid(parser.nextText());
                    }
                    if ("mname".equals(parser.getName())) {
                        magazine.setMname(parser.nextText());
                    }
                    if ("desc".equals(parser.getName())) {
                        magazine.setDesc(parser.nextText());
                    }
                    if ("thumb".equals(parser.getName())) {
                        magazine.setThumb(parser.nextText());
                    }
                    if ("time".equals(parser.getName())) {
                        magazine.setTime(parser.nextText());
                    }
                    if ("year".equals(parser.getName())) {
                        magazine.setYear(parser.nextText());
                    }
                    if ("qkh".equals(parser.getName())) {
                        magazine.setQkh(parser.nextText());
                    }
                    if ("cycle".equals(parser.getName())) {
                        magazine.setCycle(parser.nextText());
                    }
                    break;
                // Field end tags never arrive here because nextText has already consumed them.
                // Only the container's end tag adds the record, so a magazine with no recognised
                // children is still added, with none of its setters called.
                case XmlPullParser.END_TAG:
                    if ("magazine".equals(parser.getName())) {
                        magazineList.add(magazine);
                        magazine = null;
                    }
                    break;
                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        // The records come back in document order, one per magazine element, with any fields the
        // document omitted left unset.
        return magazineList;
    }

    /**
     * @param is:获取xml流
     * @return 文章列表articleList
     * @throws Exception
     */
    public static List<Article> parserArticle(InputStream is) throws Exception {
        // Same loop as parserMagazine, keyed on article elements and producing Article records.
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();
        List<Article> articleList = null;
        Article article = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    articleList = new ArrayList<Article>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("article".equals(parser.getName())) {
                        article = new Article();
                    }
                    if ("aid".equals(parser.getName())) {
                        article.setAid(parser.nextText());
                    }
                    if ("title".equals(parser.getName())) {
                        article.setTitle(parser.nextText());
                    }
                    if ("desc".equals(parser.getName())) {
                        article.setDesc(parser.nextText());
                    }
                    if ("author".equals(parser.getName())) {
                        article.setAuthor(parser.nextText());
                    }
                    // The element named class is stored through setClassify, and pic through
                    // setPicture, so the XML names and the Article properties differ here.
                    if ("class".equals(parser.getName())) {
                        article.setClassify(parser.nextText());
                    }
                    if ("time".equals(parser.getName())) {
                        article.setTime(parser.nextText());
                    }
                    if ("pic".equals(parser.getName())) {
                        article.setPicture(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("article".equals(parser.getName())) {
                        articleList.add(article);
                        article = null;
                    }
                    break;
                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        // Returns an empty list when the document has no article element.
        return articleList;
    }

    /**
     * @param is:获取xml流
     * @return 文章列表articleList
     * @throws Exception
     */
    static String sjmkname = null;
    /**
     * Together with sjmkname, holds the name and date attributes of the last mms element seen by
     * parserRArticle. Both are read back through getname and getmokanData.
     */
    static String sjmkdata = null;

    /**
     * Builds RssActicle records from article elements using the same pattern as parserArticle. It
     * also records the mms element's attributes into static fields, so getname and getmokanData
     * give this document's values only after this method returns.
     */
    public static List<RssActicle> parserRArticle(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();
        List<RssActicle> articleList = null;
        RssActicle article = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    articleList = new ArrayList<RssActicle>();
                    break;
                case XmlPullParser.START_TAG:
                    // If the document has no mms element, sjmkname and sjmkdata keep whatever an
                    // earlier call stored. If mms exists but lacks an attribute, getAttributeValue
                    // returns null and overwrites the earlier value.
                    if ("mms".equals(parser.getName())) {
                        sjmkname = parser.getAttributeValue(null, "name");
                        sjmkdata = parser.getAttributeValue(null, "date");
                    }
                    if ("article".equals(parser.getName())) {
                        article = new RssActicle();
                    }
                    if ("pic".equals(parser.getName())) {
                        article.setPic(parser.nextText());
                    }
                    if ("cname".equals(parser.getName())) {
                        article.setCname(parser.nextText());
                    }
                    if ("aname".equals(parser.getName())) {
                        article.setAname(parser.nextText());
                    }
                    if ("content".equals(parser.getName())) {
                        article.setContent(parser.nextText());
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if ("article".equals(parser.getName())) {
                        articleList.add(article);
                        article = null;
                    }
                    break;
                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        // Records are added only at an article end tag, so text inside mms but outside any article
        // is not kept.
        return articleList;
    }

    /**
     * @param is:获取xml流
     * @return 文章列表articleList
     * @throws Exception
     */
    static String pagecount = null;

    /**
     * Parses ReRssActicle records. The mms element's pageCount attribute goes into the static
     * pagecount, returned by getRssPageCount, while mms_name and publishtime map to setName and
     * setPublishtime.
     */
    public static List<ReRssActicle> parserReviewedRArticle(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();
        List<ReRssActicle> articleList = null;
        ReRssActicle article = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    articleList = new ArrayList<ReRssActicle>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("mms".equals(parser.getName())) {
                        // The attribute is kept as the raw string and is not parsed, so a missing
                        // attribute yields null rather than an exception.
                        pagecount = parser.getAttributeValue(null,
                                "pageCount");
                    }
                    if ("article".equals(parser.getName())) {
                        article = new ReRssActicle();
                    }
                    if ("pic".equals(parser.getName())) {
                        article.setPic(parser.nextText());
                    }
                    if ("mms_name".equals(parser.getName())) {
                        article.setName(parser.nextText());
                    }
                    if ("publishtime".equals(parser.getName())) {
                        article.setPublishtime(parser.nextText());
                    }
                    if ("content".equals(parser.getName())) {
                        article.setContent(parser.nextText());
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if ("article".equals(parser.getName())) {
                        articleList.add(article);
                        article = null;
                    }
                    break;
                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        return articleList;
    }

    /**
     * @param is：解析theme列表
     * @return
     * @throws Exception
     */

    static String themeCount = null;
    /**
     * Set from the magazines element's counts and pageCount attributes by parserThemeList, and
     * read back through getThemeCount and getThemePageCount.
     */
    static String themePageCount = null;

    /**
     * Builds Theme records from magazine elements. Unlike parserMagazine, mname is stored as the
     * title and cid as the id, and only four child tags are read.
     */
    public static List<Theme> parserThemeList(InputStream is) throws Exception {
        // 获取解析器
        XmlPullParser parser = Xml.newPullParser();
        // 为解析器添加inputstream输入流
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();

        List<Theme> themes = null;
        Theme theme = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    themes = new ArrayList<Theme>();
                    break;
                case XmlPullParser.START_TAG:

                    // The magazines element opens before its magazine children. So once the list
                    // is returned, both counters hold this document's values, provided that
                    // element is present.
                    if ("magazines".equals(parser.getName())) {
                        themeCount = parser.getAttributeValue(null, "counts");
                        themePageCount = parser.getAttributeValue(null,
                                "pageCount");
                    }
                    if ("magazine".equals(parser.getName())) {
                        theme = new Theme();
                    }
                    if ("cid".equals(parser.getName())) {
                        theme.setCid(parser.nextText());
                    }
                    if ("mname".equals(parser.getName())) {
                        theme.setTitle(parser.nextText());
                    }
                    if ("desc".equals(parser.getName())) {
                        theme.setDesc(parser.nextText());
                    }
                    if ("thumb".equals(parser.getName())) {
                        theme.setThumb(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("magazine".equals(parser.getName())) {
                        themes.add(theme);
                        theme = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return themes;
    }

    /**
     * @param is：解析theme
     * @return
     * @throws Exception
     */
    static String classes = null;

    /**
     * Builds ThemeContext records from article elements, taking part of each record from the
     * article tag's attributes and part from its child elements.
     */
    public static List<ThemeContext> parserTheme(InputStream is) throws Exception {
        // 获取解析器
        XmlPullParser parser = Xml.newPullParser();
        // 为解析器添加inputstream输入流
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();

        List<ThemeContext> themes = null;
        ThemeContext theme = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    themes = new ArrayList<ThemeContext>();
                    break;
                case XmlPullParser.START_TAG:
                    // The subjects element's classes attribute goes into the static classes field,
                    // which parserNewTheme also writes. getClasses returns whichever of the two
                    // methods last met a subjects tag.
                    if ("subjects".equals(parser.getName())) {
                        classes = parser.getAttributeValue(null, "classes");

                    }
                    if ("article".equals(parser.getName())) {
                        theme = new ThemeContext();
                        // The name and class attributes are read while the parser still sits on
                        // the article start tag, because attributes are only available on that
                        // START_TAG event, before the children are visited.
                        theme.setBname(parser.getAttributeValue(null, "name"));
                        theme.setType(parser.getAttributeValue(null, "class"));
                    }
                    if ("pic".equals(parser.getName())) {
                        theme.setPic(parser.nextText());
                    }
                    if ("title".equals(parser.getName())) {
                        theme.setTitle(parser.nextText());
                    }
                    if ("aid".equals(parser.getName())) {
                        theme.setAid(parser.nextText());
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if ("article".equals(parser.getName())) {
                        themes.add(theme);
                        theme = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return themes;
    }

    /**
     * @param is：解析theme
     * @return
     * @throws Exception
     */

    public static List<ThemeContext> parserNewTheme(InputStream is) throws Exception {
        // 获取解析器
        XmlPullParser parser = Xml.newPullParser();
        // 为解析器添加inputstream输入流
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();

        // Same as parserTheme, except that a desc child is also read into setDes. Both methods
        // write the same static classes field.
        List<ThemeContext> themes = null;
        ThemeContext theme = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    themes = new ArrayList<ThemeContext>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("subjects".equals(parser.getName())) {
                        classes = parser.getAttributeValue(null, "classes");

                    }
                    if ("article".equals(parser.getName())) {
                        theme = new ThemeContext();
                        theme.setBname(parser.getAttributeValue(null, "name"));
                        theme.setType(parser.getAttributeValue(null, "class"));
                    }
                    if ("pic".equals(parser.getName())) {
                        theme.setPic(parser.nextText());
                    }
                    if ("title".equals(parser.getName())) {
                        theme.setTitle(parser.nextText());
                    }
                    if ("aid".equals(parser.getName())) {
                        theme.setAid(parser.nextText());
                    }
                    if ("desc".equals(parser.getName())) {
                        theme.setDes(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("article".equals(parser.getName())) {
                        themes.add(theme);
                        theme = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return themes;
    }

    /**
     * @param is：解析app列表
     * @return
     * @throws Exception
     */
    public static List<App> parserAPP(InputStream is) throws Exception {
        // 获取解析器
        XmlPullParser parser = Xml.newPullParser();
        // 为解析器添加inputstream输入流
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();

        // The apklist element's count attribute goes into appcount, which is declared further down
        // and read through getAPPcount. Each apk element becomes one App.
        List<App> Apps = null;
        // The local variable App has the same name as the type. In expressions such as
        // App.setTitle, Java resolves the name to this variable, not the class, so the calls act
        // on the current record.
        App App = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    Apps = new ArrayList<App>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("apklist".equals(parser.getName())) {
                        appcount = parser.getAttributeValue(null, "count");
                    }
                    if ("apk".equals(parser.getName())) {
                        App = new App();
                    }
                    if ("title".equals(parser.getName())) {
                        App.setTitle(parser.nextText());
                    }
                    if ("content".equals(parser.getName())) {
                        App.setContent(parser.nextText());
                    }
                    if ("icon".equals(parser.getName())) {
                        App.setIcon(parser.nextText());
                    }
                    if ("url".equals(parser.getName())) {
                        App.setUrl(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("apk".equals(parser.getName())) {
                        Apps.add(App);
                        App = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return Apps;
    }

    /**
     * @param is：解析图片列表
     * @return
     * @throws Exception
     */

    public static List<ImageItem> parserImage(InputStream is) throws Exception {
        // 获取解析器
        XmlPullParser parser = Xml.newPullParser();
        // 为解析器添加inputstream输入流
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();

        // Groups pic URLs under their mms element. Each mms start tag opens an ImageItem holding
        // its name, count and id attributes, and every pic text is appended through AddImageList.
        // The item is added when mms closes.
        List<ImageItem> imageItems = null;
        ImageItem imageItem = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    imageItems = new ArrayList<ImageItem>();
                    break;
                case XmlPullParser.START_TAG:
                    // Depth 1 is the document's root element, whatever its name, so imagecount
                    // takes the root's count attribute. If the root is itself mms, that same
                    // attribute is also stored on the ImageItem created just below.
                    if (parser.getDepth() == 1) {
                        imagecount = parser.getAttributeValue(null, "count");
                    }
                    if ("mms".equals(parser.getName())) {
                        imageItem = new ImageItem();
                        imageItem.setName(parser.getAttributeValue(null, "name"));
                        imageItem.setCount(parser.getAttributeValue(null,
                                "count"));
                        imageItem
                                .setID(parser.getAttributeValue(null, "id"));
                    }
                    if ("pic".equals(parser.getName())) {
                        imageItem.AddImageList(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("mms".equals(parser.getName())) {
                        // Logs how many pic entries were collected for this group before it is
                        // stored.
                        Log.e("imageItem", "imageItem=" + imageItem.getImageList().size());
                        imageItems.add(imageItem);
                        imageItem = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return imageItems;
    }

    // 解析编辑文章

    static String edcount = null;

    /**
     * Reads EditorArticle records and stores the articles element's pageCount in edcount for
     * getedcount. In this format title maps to setArticleName and pic to setArticleImgPath.
     */
    public static List<EditorArticle> parserEditor(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();
        List<EditorArticle> articleList = null;
        EditorArticle article = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    articleList = new ArrayList<EditorArticle>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("articles".equals(parser.getName())) {
                        edcount = parser.getAttributeValue(null, "pageCount");
                    }
                    if ("article".equals(parser.getName())) {
                        article = new EditorArticle();
                    }
                    if ("issn".equals(parser.getName())) {
                        article.setIssn(parser.nextText());
                    }
                    if ("mname".equals(parser.getName())) {
                        article.setMname(parser.nextText());
                    }
                    if ("issueid".equals(parser.getName())) {
                        article.setIssueid(parser.nextText());
                    }
                    if ("aid".equals(parser.getName())) {
                        article.setAid(parser.nextText());
                    }
                    if ("title".equals(parser.getName())) {
                        article.setArticleName(parser.nextText());
                    }
                    if ("desc".equals(parser.getName())) {
                        article.setDesc(parser.nextText());

                    }
                    if ("pic".equals(parser.getName())) {
                        article.setArticleImgPath(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("article".equals(parser.getName())) {
                        articleList.add(article);
                        article = null;
                    }
                    break;
                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        return articleList;
    }

    // 解析升级信息

    static String vcode = null;
    /**
     * vcode and updataUrl hold the last version code and address text read by parserUpdata.
     */
    static String updataUrl = null;

    /**
     * Only fills the two static fields and always returns null. Callers read the results through
     * getvcode and getupdataUrl after this returns. Tags are matched by name anywhere in the
     * document, so a second vcode or url element overwrites the first.
     */
    public static List<Magazine> parserUpdata(InputStream is)
            throws Exception {
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // No list is built, so the start of the document needs no action.
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("vcode".equals(parser.getName())) {
                        vcode = parser.nextText();
                    }
                    if ("url".equals(parser.getName())) {
                        updataUrl = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        return null;
    }

    // 获取开机图片路径

    static String splashPath = null;

    /**
     * Returns the text of the last url element, since each match overwrites splashPath. When the
     * document has no url element, it returns the value left by an earlier call, or null if there
     * was none, because splashPath is static.
     */
    public static String parserSplash(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("url".equals(parser.getName())) {
                        splashPath = parser.nextText();
                    }
                    break;

                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        return splashPath;
    }

    // 得到vcode

    public static String getvcode() {
        // Null until some parserUpdata call has met a vcode element.
        return vcode;
    }

    // 得到updataUrl

    public static String getupdataUrl() {
        // Null until some parserUpdata call has met a url element.
        return updataUrl;
    }

    // 得到name

    public static String getname() {
        // The name attribute of the mms element last seen by parserRArticle.
        return sjmkname;
    }

    /**
     * Null until parserEditor meets an articles element that carries pageCount.
     */
    public static String getedcount() {
        return edcount;
    }

    /**
     * Written by parserAPP from the apklist count attribute. Its declaration after parserAPP is
     * legal, because the field is only used inside method bodies.
     */
    static String appcount = null;

    public static String getAPPcount() {
        return appcount;
    }

    /**
     * Written by parserImage from the root element's count attribute.
     */
    static String imagecount = null;

    public static String getImagecount() {
        return imagecount;
    }

    /**
     * The mms pageCount stored by parserReviewedRArticle, still an unparsed string.
     */
    public static String getRssPageCount() {
        return pagecount;
    }

    /**
     * The pageCount attribute of the magazines element from parserThemeList.
     */
    public static String getThemePageCount() {
        return themePageCount;
    }

    /**
     * Last classes attribute written by parserTheme or parserNewTheme.
     */
    public static String getClasses() {
        return classes;
    }

    /**
     * The counts attribute of the magazines element from parserThemeList.
     */
    public static String getThemeCount() {
        return themeCount;
    }

    /**
     * The date attribute of the mms element last seen by parserRArticle.
     */
    public static String getmokanData() {
        return sjmkdata;
    }

    /**
     * @param is:获取xml流
     * @return 文章列表articleList
     * @throws Exception
     */
    public static List<Article> parserRssArticle(InputStream is)
            throws Exception {
        // Reads RSS item elements into Article records, taking the item's first attribute as the
        // aid.
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();

        List<Article> articleList = null;
        Article article = null;
        // count records how many item start tags have been seen. While it is zero, title, link,
        // description and pubDate tags belong to the channel header and are skipped. Only tags
        // after the first item can reach a record.
        int count = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    articleList = new ArrayList<Article>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("item".equals(parser.getName())) {
                        count += 1;
                        article = new Article();
                        // getAttributeValue(0) takes the first attribute by position, regardless
                        // of its name. An item is therefore expected to carry at least one
                        // attribute, since the XmlPullParser contract throws
                        // IndexOutOfBoundsException for an index out of range.
                        article.setAid(parser.getAttributeValue(0));
                    }
                    if ("title".equals(parser.getName()) && count > 0) {
                        article.setPicture(parser.nextText());
                    }
                    // link and description both go to setDesc, so within one item the value from
                    // whichever element appears later in the document is the one kept.
                    if ("link".equals(parser.getName()) && count > 0) {
                        article.setDesc(parser.nextText());
                    }
                    if ("description".equals(parser.getName()) && count > 0) {
                        article.setDesc(parser.nextText());

                    }
                    if ("pubDate".equals(parser.getName()) && count > 0) {
                        article.setTime(parser.nextText());

                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("item".equals(parser.getName())) {
                        articleList.add(article);
                        article = null;
                    }
                    break;
                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        // Returns one Article per item element, in feed order.
        return articleList;
    }

    /**
     * @param is:获取xml流
     * @return 文章列表articleList
     * @throws Exception
     */
    public static List<MArticle> parserMArticle(InputStream is) throws Exception {
        // Same pattern as parserArticle for MArticle, additionally reading issn, mname and issueid
        // for each article element.
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();
        List<MArticle> articleList = null;
        MArticle article = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    articleList = new ArrayList<MArticle>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("article".equals(parser.getName())) {
                        article = new MArticle();
                    }
                    if ("issn".equals(parser.getName())) {
                        article.setIssn(parser.nextText());
                    }
                    if ("mname".equals(parser.getName())) {
                        article.setMname(parser.nextText());
                    }
                    if ("issueid".equals(parser.getName())) {
                        article.setIssueid(parser.nextText());
                    }
                    if ("aid".equals(parser.getName())) {
                        article.setAid(parser.nextText());
                    }
                    if ("title".equals(parser.getName())) {
                        article.setTitle(parser.nextText());
                    }
                    if ("desc".equals(parser.getName())) {
                        article.setDesc(parser.nextText());
                    }
                    if ("author".equals(parser.getName())) {
                        article.setAuthor(parser.nextText());
                    }
                    if ("time".equals(parser.getName())) {
                        article.setTime(parser.nextText());
                    }
                    if ("pic".equals(parser.getName())) {
                        article.setPicture(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("article".equals(parser.getName())) {
                        articleList.add(article);
                        article = null;
                    }
                    break;
                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        return articleList;
    }

    /**
     * @param inStream
     * @return 广告列表ads
     * @throws Exception
     */
    public static List<Ad> parserAd(InputStream inStream) throws Exception {
        // Builds one Ad per ad element from its aid, title, desc and pic children, adding it when
        // the ad element closes.
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(inStream, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();
        List<Ad> ads = null;
        Ad ad = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    ads = new ArrayList<Ad>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("ad".equals(parser.getName())) {
                        ad = new Ad();
                    }
                    if ("aid".equals(parser.getName())) {
                        ad.setAid(parser.nextText());
                    }
                    if ("title".equals(parser.getName())) {
                        ad.setTitle(parser.nextText());
                    }
                    if ("desc".equals(parser.getName())) {
                        ad.setDesc(parser.nextText());
                    }
                    if ("pic".equals(parser.getName())) {
                        ad.setPic(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("ad".equals(parser.getName())) {
                        ads.add(ad);
                        ad = null;
                    }
                    break;
                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        return ads;
    }

    // 解析RSS杂志列表

    /**
     * @param inStream
     * @return 杂志列表magazineList
     * @throws Exception
     */
    public static List<Magazine> parserRssMagazine(InputStream inStream)
            throws Exception {
        // Treats each RSS channel element as a Magazine. id is stored as the issn, name as mname
        // and link as issueid, so the Magazine fields carry channel data under their own names.
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(inStream, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();
        List<Magazine> magazineList = null;
        Magazine magazine = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    magazineList = new ArrayList<Magazine>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("channel".equals(parser.getName())) {
                        magazine = new Magazine();
                    }
                    if ("id".equals(parser.getName())) {
                        magazine.setIssn(parser.nextText());
                    }
                    if ("name".equals(parser.getName())) {
                        magazine.setMname(parser.nextText());
                    }
                    if ("link".equals(parser.getName())) {
                        magazine.setIssueid(parser.nextText());
                    }
                    if ("desc".equals(parser.getName())) {
                        magazine.setDesc(parser.nextText());
                    }
                    if ("thumb".equals(parser.getName())) {
                        magazine.setThumb(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("channel".equals(parser.getName())) {
                        magazineList.add(magazine);
                        magazine = null;
                    }
                    break;
                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        return magazineList;
    }

    /**
     * @param is:获取xml流
     * @return 笑话列表Jokes
     * @throws Exception
     */
    public static List<JokeItems> parserJokeArticle(InputStream is) throws Exception {
        // Unlike the other methods, reads the children of each mms element by stepping the parser
        // directly inside the START_TAG case, instead of waiting for later loop events.
        XmlPullParser parser = Xml.newPullParser();// 获取解析器
        parser.setInput(is, "UTF-8");
        // 获取事件类型
        int eventType = parser.getEventType();
        List<JokeItems> Jokes = null;
        JokeItems joke = null;
        JokeItem jokeitem = null;
        Log.e("222", "222");
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    Jokes = new ArrayList<JokeItems>();
                    break;
                case XmlPullParser.START_TAG:
                    Log.e("333", "333");
                    if ("mms".equals(parser.getName())) {
                        Log.e("555", "555");
                        joke = new JokeItems();
                        String JokeName = parser.getAttributeValue(null, "name");
                        String JokeCount = parser.getAttributeValue(null, "count");
                        Log.e("555", "555" + JokeName + JokeCount);
                        joke.setName(JokeName);
                        joke.setCount(JokeCount);
                        Log.e("444", "444" + joke.getName());
                        // The count attribute decides how many pic/content pairs are read.
                        // Integer.parseInt throws NumberFormatException when the attribute is
                        // absent or not a whole number, and that escapes through the throws
                        // clause. For example, count="2" reads two pairs, while count="0" reads
                        // none and an empty JokeItems is still added at the end tag.
                        int count = Integer.parseInt(JokeCount);
                        for (int i = 1; i <= count; i++) {
                            Log.e("666", "666" + count);
                            // nextTag skips whitespace to the next start or end tag, and throws if
                            // it meets other text. On the first pass it moves from mms to the
                            // first pic. On later passes it moves from the previous content's
                            // END_TAG to the next pic.
                            parser.nextTag();// the joke's pic
                            if ("pic".equals(parser.getName())) {
                                Log.e("777", "777");
                                jokeitem = new JokeItem();
                                jokeitem.setPic(parser.nextText());
                            }
                            // After nextText the parser is on pic's END_TAG, so this nextTag lands
                            // on the content start tag. Each pair must therefore appear as pic
                            // followed by content, with no other elements between them.
                            parser.nextTag();// its content
                            if ("content".equals(parser.getName())) {
                                jokeitem.setContent(parser.nextText());
                            }
                            // The current item is added once per pass of the inner loop, so the
                            // group holds exactly count entries.
                            joke.AddJokeList(jokeitem);
                        }
                    }
                    break;
                // The inner loop leaves the parser on the last content END_TAG. The outer loop's
                // next() then reaches the mms END_TAG, which stores the finished group.
                case XmlPullParser.END_TAG:
                    if ("mms".equals(parser.getName())) {
                        Log.e("XXXXX", "XXXX=" + joke.getJokeList().size());
                        Jokes.add(joke);
                        joke = null;
                    }
                    break;
                default:
                    break;
            }
            // 开始下一节点
            eventType = parser.next();
        }
        // Returns one JokeItems per mms element, each holding its pairs in document order.
        return Jokes;
    }

}
