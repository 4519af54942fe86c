/*
 * Search response split into star batches and tag batches, where each batch is a name with a list
 * of matched items. Gson @SerializedName annotations map the response keys onto the m-prefixed
 * fields of the outer class and of the inner SearchedItem and ItemBatch classes. getStarPrograms
 * and getTagPrograms turn the batches into ordered maps from batch name to a Program list,
 * converting each item through ProgramKt.convertFromSearchedItem. Each map is cached in an
 * unannotated field. Because of that cache, calling setStars or setTags after a map is built does
 * not change what the getters return, except that an empty tag map is rebuilt.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramKt;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BatchSearchResult {
    @SerializedName("PageSize")
    private int mPageSize;
    @SerializedName("Stars")
    private List<ItemBatch> mStars;
    /**
     * Built lazily by getStarPrograms; it is null until the first call, then kept even when empty.
     */
    private LinkedHashMap<String, List<Program>> mStarPrograms;
    @SerializedName("Tags")
    private List<ItemBatch> mTags;
    /**
     * Built lazily by getTagPrograms and reused only once it holds at least one entry.
     */
    private LinkedHashMap<String, List<Program>> mTagPrograms;

    /**
     * One matched title. The JSON keys differ from the field names; for example, "Icon2" fills
     * mPoster and "ParentCode" fills mCategoryCode. This is a non-static inner class, so each
     * instance is tied to an enclosing BatchSearchResult.
     */
    public class SearchedItem {

        @SerializedName("Title")
        private String mName;
        @SerializedName("Code")
        private String mCode;
        @SerializedName("Type")
        private int mType;
        @SerializedName("ParentCode")
        private String mCategoryCode;
        @SerializedName("Actor")
        private String mActor;
        @SerializedName("Director")
        private String mDirector;
        @SerializedName("Icon2")
        private String mPoster;
        @SerializedName("Summary")
        private String mDesc;
        /**
         * The key is spelled "Ratinglevel" with a lower-case l, and Gson matches key names
         * case-sensitively.
         */
        @SerializedName("Ratinglevel")
        private String mRatingLevel;
        @SerializedName("MarkImageUrl")
        private String mMarkUrl;
        /**
         * Mark position arrives as an int here, whereas Album and AlbumCategory hold it as a
         * String.
         */
        @SerializedName("MarkPosition")
        private int mMarkPos;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getCode() {
            return mCode;
        }

        public void setCode(String code) {
            this.mCode = code;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            this.mType = type;
        }

        public String getCategoryCode() {
            return mCategoryCode;
        }

        public void setCategoryCode(String categoryCode) {
            this.mCategoryCode = categoryCode;
        }

        public String getActor() {
            return mActor;
        }

        public void setActor(String actor) {
            this.mActor = actor;
        }

        public String getDirector() {
            return mDirector;
        }

        public void setDirector(String director) {
            this.mDirector = director;
        }

        public String getPoster() {
            return mPoster;
        }

        public void setPoster(String poster) {
            this.mPoster = poster;
        }

        public String getDesc() {
            return mDesc;
        }

        public void setDesc(String desc) {
            this.mDesc = desc;
        }

        public String getRatingLevel() {
            return mRatingLevel;
        }

        public void setRatingLevel(String ratingLevel) {
            this.mRatingLevel = ratingLevel;
        }

        public String getMarkUrl() {
            return mMarkUrl;
        }

        public void setMarkUrl(String markUrl) {
            mMarkUrl = markUrl;
        }

        public int getMarkPos() {
            return mMarkPos;
        }

        public void setMarkPos(int markPos) {
            mMarkPos = markPos;
        }
    }

    /**
     * A named group of matched items, used for both star and tag batches.
     */
    public class ItemBatch {
        @SerializedName("Name")
        private String mName;
        @SerializedName("Items")
        private List<SearchedItem> mItems;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public List<SearchedItem> getItems() {
            return mItems;
        }

        public void setItems(List<SearchedItem> items) {
            this.mItems = items;
        }
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int mPageSize) {
        this.mPageSize = mPageSize;
    }

    public List<ItemBatch> getStars() {
        return mStars;
    }

    /**
     * Does not reset the cached star map, so stars must be set before the first getStarPrograms
     * call to take effect.
     */
    public void setStars(List<ItemBatch> stars) {
        this.mStars = stars;
    }

    /**
     * 获取明星的电影、电视剧列表
     */
    public LinkedHashMap<String, List<Program>> getStarPrograms() {
        // Returns the cached map as soon as one exists, even an empty one, so the stars are
        // converted at most once per instance.
        if (mStarPrograms != null){
            return mStarPrograms;
        }

        // Created before scanning, so a missing Stars list yields an empty map instead of null.
        mStarPrograms = new LinkedHashMap<>();

        if(mStars != null) {
            // Batch order is kept because LinkedHashMap preserves insertion order, so stars A then
            // B produce keys A, B. If two batches share a name, the later list replaces the
            // earlier one while the key keeps its first position.
            for(int i=0; i<mStars.size(); i++) {
                ItemBatch batch = mStars.get(i);
                // Skips a null batch, a batch whose name is null or empty, and a batch whose item
                // list is null or empty.
                if(batch == null || TextUtils.isEmpty(batch.getName()) || batch.getItems() == null || batch.getItems().size()<=0){
                    continue;
                }
                String name = batch.getName();
                List<Program> programs = new ArrayList<>();
                for(int j=0; j<batch.getItems().size(); j++) {
                    SearchedItem item = batch.getItems().get(j);
                    // Null items are dropped and every other item becomes one Program, so three
                    // items with one null give two Programs.
                    if (item != null){
                        Program program = ProgramKt.convertFromSearchedItem(item);
                        programs.add(program);
                    }
                }
                // Only batches that produced at least one Program get a key in the map.
                if(!programs.isEmpty()){
                    mStarPrograms.put(name, programs);
                }
            }
        }

        return mStarPrograms;
    }

    public List<ItemBatch> getTags() {
        return mTags;
    }

    /**
     * 获取包含搜索关键字的电影、电视剧列表
     */
    public LinkedHashMap<String, List<Program>> getTagPrograms() {
        // Unlike getStarPrograms, an empty cached map is not reused: the tags are scanned again on
        // every call until some batch yields Programs.
        if (mTagPrograms!= null && mTagPrograms.size()>0){
            return mTagPrograms;
        }

        mTagPrograms = new LinkedHashMap<>();

        if(mTags != null) {
            for(int i=0; i<mTags.size(); i++) {
                ItemBatch batch = mTags.get(i);
                // Same skip rules as for stars: a null batch, an empty name, or no items.
                if(batch == null || TextUtils.isEmpty(batch.getName()) || batch.getItems() == null || batch.getItems().size()<=0){
                    continue;
                }

                String name = batch.getName();
                List<Program> programs = new ArrayList<>();
                for(int j=0; j<batch.getItems().size(); j++) {
                    SearchedItem item = batch.getItems().get(j);
                    if (item != null){
                        Program program = ProgramKt.convertFromSearchedItem(item);
                        programs.add(program);
                    }
                }
                if(!programs.isEmpty()){
                    mTagPrograms.put(name, programs);
                }
            }
        }

        return mTagPrograms;
    }

    /**
     * Replacing the tags does not clear a non-empty cached tag map, so getTagPrograms keeps
     * returning the earlier result.
     */
    public void setTags(List<ItemBatch> tags) {
        this.mTags = tags;
    }
}
