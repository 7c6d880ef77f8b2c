/*
 * Holds a case detail in three parts: an info block, the floor-plan images and the case images,
 * with both image lists typed as CaseDetailImage. InfoBean keeps every attribute as a string,
 * favorite_num included, and nests DesignerBean for the designer's name, logo and company.
 * CaseDetailNewBean.InfoBean reuses this DesignerBean, so changing it affects both detail types.
 */
package android.decorate.raltetor.com.bean;

import java.util.List;

/**
 * 旧版案例详情：info 为案例信息，housemap 为户型图，imageBox 为案例图片。
 */
public class CaseDetailBean {

    /**
     * info and both image lists start null, so a detail with missing parts must be checked before
     * info fields are read or the lists are iterated.
     */
    private InfoBean info;
    private List<CaseDetailImage> housemap;
    private List<CaseDetailImage> imageBox;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<CaseDetailImage> getHousemap() {
        return housemap;
    }

    public void setHousemap(List<CaseDetailImage> housemap) {
        this.housemap = housemap;
    }

    public List<CaseDetailImage> getImageBox() {
        return imageBox;
    }

    public void setImageBox(List<CaseDetailImage> imageBox) {
        this.imageBox = imageBox;
    }

    /**
     * 案例信息；favorite_num 为数字串。
     */
    public static class InfoBean {

        private String subject;
        private String housetype;
        private String style;
        /**
         * area and price are strings with no unit or number check; any formatting for display is
         * left to the caller.
         */
        private String area;
        private String price;
        private String building;
        private String description;
        /**
         * Because favorite_num is text, updating the count means parsing it:
         * Integer.parseInt("12") + 1 gives 13, which is written back with String.valueOf.
         * Non-numeric text or null makes parseInt throw NumberFormatException.
         */
        private String favorite_num;
        private String h5_url;
        private String title_img;
        /**
         * designer may be null, so reading its fields needs a null check.
         */
        private DesignerBean designer;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getHousetype() {
            return housetype;
        }

        public void setHousetype(String housetype) {
            this.housetype = housetype;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBuilding() {
            return building;
        }

        public void setBuilding(String building) {
            this.building = building;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFavorite_num() {
            return favorite_num;
        }

        public void setFavorite_num(String favorite_num) {
            this.favorite_num = favorite_num;
        }

        public String getH5_url() {
            return h5_url;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public String getTitle_img() {
            return title_img;
        }

        public void setTitle_img(String title_img) {
            this.title_img = title_img;
        }

        public DesignerBean getDesigner() {
            return designer;
        }

        public void setDesigner(DesignerBean designer) {
            this.designer = designer;
        }

        /**
         * 案例的设计师。
         */
        public static class DesignerBean {

            /**
             * DesignerBean's three string fields all start null.
             */
            private String name;
            private String logo;
            private String company_name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getCompany_name() {
                return company_name;
            }

            public void setCompany_name(String company_name) {
                this.company_name = company_name;
            }
        }
    }
}
