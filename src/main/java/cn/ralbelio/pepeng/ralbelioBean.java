/*
 * XStream mapping for the course list XML: the root element "ralbelio" holds repeated "app"
 * elements with no wrapper, and each one is read into one appbean. Every field is kept as raw
 * text, and callers trim and compare the strings themselves.
 */
package cn.ralbelio.pepeng;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("ralbelio")
public class ralbelioBean {

    /**
     * With no "app" elements this field stays null rather than empty, so getApps can return null.
     */
    @XStreamImplicit(itemFieldName = "app")
    private List<appbean> apps;

    public List<appbean> getApps() {
        return apps;
    }

    public void setApps(List<appbean> apps) {
        this.apps = apps;
    }

    /**
     * The fields carry no aliases, so each child element must be spelled exactly as its field,
     * e.g. <CFBundleURLSchemes>soundbook</CFBundleURLSchemes>.
     */
    public static class appbean {
        private String appleid;
        private String appname;
        /**
         * A value of "0" after trimming marks a free row; for "contents" rows the adapter shows
         * this value as a page number.
         */
        private String price;
        private String version;
        private String size;
        private String isnew;
        /**
         * Base address that the adapter joins with "/", the unit name and ".zip" to download a
         * unit.
         */
        private String isupate;
        /**
         * Selects what a tap does in the adapter, e.g. "http", "market" or "soundbook".
         */
        private String CFBundleURLSchemes;
        /**
         * Its meaning depends on the scheme: a URL for "http", the unit file name for "soundbook".
         */
        private String CFBundleURLName;
        private String note;

        public String getAppleid() {
            return appleid;
        }

        public void setAppleid(String appleid) {
            this.appleid = appleid;
        }

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getIsnew() {
            return isnew;
        }

        public void setIsnew(String isnew) {
            this.isnew = isnew;
        }

        public String getIsupate() {
            return isupate;
        }

        public void setIsupate(String isupate) {
            this.isupate = isupate;
        }

        public String getCFBundleURLSchemes() {
            return CFBundleURLSchemes;
        }

        public void setCFBundleURLSchemes(String CFBundleURLSchemes) {
            this.CFBundleURLSchemes = CFBundleURLSchemes;
        }

        public String getCFBundleURLName() {
            return CFBundleURLName;
        }

        public void setCFBundleURLName(String CFBundleURLName) {
            this.CFBundleURLName = CFBundleURLName;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
