/*
 * Groups the guide flow's three option lists, all of the nested id, name and icon type, so one
 * item type serves styles, stages and house types alike. Each list starts null until it is set, so
 * a caller must check for null before iterating.
 */
package android.decorate.raltetor.com.bean;

import java.util.List;

/**
 * 引导页分步数据：风格、装修阶段、户型。
 */
public class AppGuiListBean {

    /**
     * All three lists share EngineerStageBean, and an item carries no field that tells which list
     * it came from.
     */
    private List<EngineerStageBean> styles;
    private List<EngineerStageBean> engineer_stage;
    private List<EngineerStageBean> house_types;

    public List<EngineerStageBean> getStyles() {
        return styles;
    }

    public void setStyles(List<EngineerStageBean> styles) {
        this.styles = styles;
    }

    public List<EngineerStageBean> getEngineer_stage() {
        return engineer_stage;
    }

    public void setEngineer_stage(List<EngineerStageBean> engineer_stage) {
        this.engineer_stage = engineer_stage;
    }

    public List<EngineerStageBean> getHouse_types() {
        return house_types;
    }

    public void setHouse_types(List<EngineerStageBean> house_types) {
        this.house_types = house_types;
    }

    /**
     * 引导页的一个选项。
     */
    public static class EngineerStageBean {

        /**
         * id is a string, so two items' ids must be compared with equals, not ==.
         */
        private String id;
        private String name;
        private String icon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
