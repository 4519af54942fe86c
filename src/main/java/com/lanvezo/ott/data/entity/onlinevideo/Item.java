/*
 * Describes one programme as sent by the server, with plain accessors for each field and a helper
 * that reads the display template. Identity is the pair Code and ParentCode. equals and hashCode
 * read only those two fields, so two items with equal codes but different titles or uris count as
 * the same programme.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;

/**
 * One programme of a category page, a search result or a recommendation list. Fields use
 * capitalised names, matching the keys of the server's item lists (see AlbumItem, Position).
 * Equality and hash code go by Code and ParentCode, so one programme listed twice counts once in
 * a set.
 */
public class Item implements Serializable {
    /**
     * ItemDisplayTemplate value of a programme whose episodes are shown by title (entertainment
     * shows), as in the detail page; other values show episode numbers.
     */
    public static final int DISPLAY_TEMPLATE_ENTERTAINMENT = 2;

    /**
     * Code and ParentCode together form the item's identity, and a null in either matches only a
     * null.
     */
    private String Code;
    private String ParentCode;
    private String ModuleId;
    private String Title;
    private String SearchName;
    private String PersonName;
    private String Summary;
    private String Director;
    private String Actor;
    /**
     * Type is an int while SubType is a String, and both are kept as given.
     */
    private int Type;
    private String SubType;
    private String Source;
    private String Icon1;
    private String Icon2;
    /**
     * This field's accessors are spelled getRatinglevel and setRatinglevel, with a lower-case l.
     */
    private String RatingLevel;
    private String MarkPosition;
    private String MarkImageUrl;
    private String EpisodeNum;
    private String UpdateEpisodeNumber;
    private String UpdateEpisodeTitle;
    /**
     * Read by isEntertainMent. It is 0 until set, which is not DISPLAY_TEMPLATE_ENTERTAINMENT.
     */
    private int ItemDisplayTemplate;
    /**
     * Uri and Url are separate fields with their own accessors, and neither is filled from the
     * other.
     */
    private String Uri;
    private String Url;

    public String getCode() {
        return Code;
    }

    /**
     * Changing Code or ParentCode of an item that already sits in a HashSet, or serves as a
     * HashMap key, changes its hash, and the collection can then no longer find it.
     */
    public void setCode(String code) {
        Code = code;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public void setParentCode(String parentCode) {
        ParentCode = parentCode;
    }

    public String getModuleId() {
        return ModuleId;
    }

    public void setModuleId(String moduleId) {
        ModuleId = moduleId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSearchName() {
        return SearchName;
    }

    public void setSearchName(String searchName) {
        SearchName = searchName;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getDirector() {
        return Director;
    }

    public void setDirector(String director) {
        Director = director;
    }

    public String getActor() {
        return Actor;
    }

    public void setActor(String actor) {
        Actor = actor;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getSubType() {
        return SubType;
    }

    public void setSubType(String subType) {
        SubType = subType;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getIcon1() {
        return Icon1;
    }

    public void setIcon1(String icon1) {
        Icon1 = icon1;
    }

    public String getIcon2() {
        return Icon2;
    }

    public void setIcon2(String icon2) {
        Icon2 = icon2;
    }

    public String getRatinglevel() {
        return RatingLevel;
    }

    public void setRatinglevel(String ratingLevel) {
        RatingLevel = ratingLevel;
    }

    public String getMarkPosition() {
        return MarkPosition;
    }

    public void setMarkPosition(String markPosition) {
        MarkPosition = markPosition;
    }

    public String getMarkImageUrl() {
        return MarkImageUrl;
    }

    public void setMarkImageUrl(String markImageUrl) {
        MarkImageUrl = markImageUrl;
    }

    public String getEpisodeNum() {
        return EpisodeNum;
    }

    public void setEpisodeNum(String episodeNum) {
        EpisodeNum = episodeNum;
    }

    public String getUpdateEpisodeNumber() {
        return UpdateEpisodeNumber;
    }

    public void setUpdateEpisodeNumber(String updateEpisodeNumber) {
        UpdateEpisodeNumber = updateEpisodeNumber;
    }

    public String getUpdateEpisodeTitle() {
        return UpdateEpisodeTitle;
    }

    public void setUpdateEpisodeTitle(String updateEpisodeTitle) {
        UpdateEpisodeTitle = updateEpisodeTitle;
    }

    public int getItemDisplayTemplate() {
        return ItemDisplayTemplate;
    }

    public void setItemDisplayTemplate(int itemDisplayTemplate) {
        ItemDisplayTemplate = itemDisplayTemplate;
    }

    /**
     * True for a programme whose episodes are shown by title rather than by number.
     */
    public boolean isEntertainMent() {
        return ItemDisplayTemplate == DISPLAY_TEMPLATE_ENTERTAINMENT;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal without the fields being read.
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, so a subclass instance with the same codes equals a
        // plain Item.
        if (!(o instanceof Item)) {
            return false;
        }
        Item other = (Item) o;
        // The same Code with a different ParentCode counts as a different programme.
        return eq(Code, other.Code) && eq(ParentCode, other.ParentCode);
    }

    /**
     * Null-safe String equality: two nulls are equal, while a null and a value are not.
     */
    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Matches equals, since only the two codes feed the hash and each null adds 0. For Code
        // "a" with no ParentCode: 31 * 97 + 0 = 3007.
        int h = Code == null ? 0 : Code.hashCode();
        return 31 * h + (ParentCode == null ? 0 : ParentCode.hashCode());
    }

    @Override
    public String toString() {
        // Prints only Code, ParentCode, Title, Type and Uri.
        return "Item{" +
                "Code='" + Code + '\'' +
                ", ParentCode='" + ParentCode + '\'' +
                ", Title='" + Title + '\'' +
                ", Type=" + Type +
                ", Uri='" + Uri + '\'' +
                '}';
    }
}
