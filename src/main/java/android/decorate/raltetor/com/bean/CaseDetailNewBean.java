/*
 * Holds a newer case detail: an info block plus floor-plan and case image lists, both typed
 * ImageBoxBean. Unlike CaseDetailBean, the counts, ids and sizes are ints, the designer type is
 * borrowed from CaseDetailBean.InfoBean, and both the case and each image can carry tag lists.
 * PicParamArrayBean extends SubjectParamArrayBean and adds no members, so image tags and case tags
 * share id, name and condition_key, and code that handles one kind accepts the other.
 */
package android.decorate.raltetor.com.bean;

import java.util.List;

/**
 * 案例详情：info 为案例信息，housemap 为户型图，imageBox 为案例图片。
 */
public class CaseDetailNewBean {

    /**
     * info and both image lists start null.
     */
    private InfoBean info;
    private List<ImageBoxBean> housemap;
    private List<ImageBoxBean> imageBox;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<ImageBoxBean> getHousemap() {
        return housemap;
    }

    public void setHousemap(List<ImageBoxBean> housemap) {
        this.housemap = housemap;
    }

    public List<ImageBoxBean> getImageBox() {
        return imageBox;
    }

    public void setImageBox(List<ImageBoxBean> imageBox) {
        this.imageBox = imageBox;
    }

    /**
     * 案例信息；subject_param_array 为案例标签，可为 null。
     */
    public static class InfoBean {

        private String subject;
        private String title_img;
        private String description;
        /**
         * favorite_num is an int, so it reads 0 when never set and needs no parsing, unlike the
         * string field in CaseDetailBean.
         */
        private int favorite_num;
        private String h5_url;
        /**
         * This field points at CaseDetailBean's nested DesignerBean, so renaming or moving that
         * class breaks it.
         */
        private CaseDetailBean.InfoBean.DesignerBean designer;
        /**
         * Check for null before iterating.
         */
        private List<SubjectParamArrayBean> subject_param_array;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getTitle_img() {
            return title_img;
        }

        public void setTitle_img(String title_img) {
            this.title_img = title_img;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getFavorite_num() {
            return favorite_num;
        }

        public void setFavorite_num(int favorite_num) {
            this.favorite_num = favorite_num;
        }

        public String getH5_url() {
            return h5_url;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public CaseDetailBean.InfoBean.DesignerBean getDesigner() {
            return designer;
        }

        public void setDesigner(CaseDetailBean.InfoBean.DesignerBean designer) {
            this.designer = designer;
        }

        public List<SubjectParamArrayBean> getSubject_param_array() {
            return subject_param_array;
        }

        public void setSubject_param_array(List<SubjectParamArrayBean> subject_param_array) {
            this.subject_param_array = subject_param_array;
        }

        /**
         * 案例标签；condition_key 为 "building_id" 时打开楼盘页。
         */
        public static class SubjectParamArrayBean {

            /**
             * id is an int that reads 0 when unset; condition_key, not id, tells what kind of item
             * the tag refers to.
             */
            private int id;
            private String name;
            /**
             * Comparing with "building_id".equals(condition_key) lets a null key fall through
             * instead of throwing.
             */
            private String condition_key;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCondition_key() {
                return condition_key;
            }

            public void setCondition_key(String condition_key) {
                this.condition_key = condition_key;
            }
        }
    }

    /**
     * 案例中的一张图片；pic_param_array 为图片标签，可为 null。
     */
    public static class ImageBoxBean {

        /**
         * photo_id, width and height are ints that read 0 when never set. A layout computing
         * height * 1.0 / width must guard against a width of 0; a height of 600 over a width of
         * 800 gives 0.75.
         */
        private int photo_id;
        private String photo_url;
        private String photo_des;
        private int width;
        private int height;
        /**
         * Check for null before iterating; each item is a PicParamArrayBean and so also a
         * SubjectParamArrayBean.
         */
        private List<PicParamArrayBean> pic_param_array;

        public int getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(int photo_id) {
            this.photo_id = photo_id;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        public String getPhoto_des() {
            return photo_des;
        }

        public void setPhoto_des(String photo_des) {
            this.photo_des = photo_des;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public List<PicParamArrayBean> getPic_param_array() {
            return pic_param_array;
        }

        public void setPic_param_array(List<PicParamArrayBean> pic_param_array) {
            this.pic_param_array = pic_param_array;
        }

        /**
         * 图片标签：与案例标签同样的 id、name、condition_key。
         */
        public static class PicParamArrayBean extends InfoBean.SubjectParamArrayBean {
        }
    }
}
