/*
 * Holds one parsed ad list as parallel lists, where the same index in each list describes the same
 * ad, together with the list's name, version and ad count. The parser appends to the lists and
 * sets the count. Readers fetch single fields by index or ask which ads are active, meaning their
 * app status is the string "0". adCount is kept separately from the list sizes, and the
 * index-based scans below trust it.
 */
package net.jalnedor.appdriver.sdk;

import java.util.ArrayList;
import java.util.List;

public class ConfigStore {
    /**
     * Raw lists holding String values, cast back to String on every read.
     */
    private List campaignIds;
    private List imageUrls;
    private List clickUrls;
    private List modifyTimes;
    private List advertisements;
    private List packageNames;
    private List appStatuses;
    /**
     * Set from outside, not derived from any list size. getActiveIndices and isActivePackage loop
     * up to it, so it must not exceed the size of appStatuses or packageNames, or those loops
     * throw IndexOutOfBoundsException.
     */
    private int adCount;
    private String adListName;
    private String adListVersion;

    public ConfigStore() {
        this.campaignIds = new ArrayList();
        this.imageUrls = new ArrayList();
        this.clickUrls = new ArrayList();
        this.modifyTimes = new ArrayList();
        this.advertisements = new ArrayList();
        this.packageNames = new ArrayList();
        this.appStatuses = new ArrayList();
        this.adCount = 0;
        this.adListName = "";
        this.adListVersion = "";
    }

    public String getAdListVersion() {
        return this.adListVersion;
    }

    public void setAdCount(int count) {
        this.adCount = count;
    }

    /**
     * Replaces an existing entry. The index must already exist in appStatuses.
     */
    public void setAppStatus(int index, String status) {
        this.appStatuses.set(index, status);
    }

    public void setAdListVersion(String version) {
        this.adListVersion = version;
    }

    public String getAdListName() {
        return this.adListName;
    }

    public String getCampaignId(int index) {
        // Every indexed getter throws IndexOutOfBoundsException for an index outside its list.
        return (String) this.campaignIds.get(index);
    }

    public void setAdListName(String name) {
        this.adListName = name;
    }

    public int getAdCount() {
        return this.adCount;
    }

    public String getImageUrl(int index) {
        return (String) this.imageUrls.get(index);
    }

    public void addCampaignId(String campaignId) {
        this.campaignIds.add(campaignId);
    }

    public String getClickUrl(int index) {
        return (String) this.clickUrls.get(index);
    }

    /**
     * Returns the store to its freshly constructed state: empty lists, a count of zero and empty
     * name and version.
     */
    public void clear() {
        if (this.campaignIds != null)
            this.campaignIds.clear();

        if (this.imageUrls != null)
            this.imageUrls.clear();

        if (this.clickUrls != null)
            this.clickUrls.clear();

        if (this.modifyTimes != null)
            this.modifyTimes.clear();

        if (this.packageNames != null)
            this.packageNames.clear();

        if (this.advertisements != null)
            this.advertisements.clear();

        if (this.appStatuses != null)
            this.appStatuses.clear();

        this.adCount = 0;
        this.adListName = "";
        this.adListVersion = "";
    }

    public void addImageUrl(String imageUrl) {
        this.imageUrls.add(imageUrl);
    }

    public String getModifyTime(int index) {
        return (String) this.modifyTimes.get(index);
    }

    public void iterateAds() {
        for (int i = 0; i < this.adCount; ++i) {
        }
    }

    public void addClickUrl(String clickUrl) {
        this.clickUrls.add(clickUrl);
    }

    public String getAdvertisement(int index) {
        return (String) this.advertisements.get(index);
    }

    public void addModifyTime(String modifyTime) {
        this.modifyTimes.add(modifyTime);
    }

    // Indices of the ads whose app status is "0", or null when there are none
    public int[] getActiveIndices() {
        // The first pass counts matches so the array can be allocated at its exact size, and the
        // second pass fills it. Example: statuses "0","1","0" give a count of 2 and indices {0,
        // 2}.
        int activeCount = 0;
        int k;
        for (int j = 0; j < this.adCount; ++j) {
            // A null status entry would throw NullPointerException here, since equals is called on
            // the stored value.
            k = ((String) this.appStatuses.get(j)).equals("0") ? 1 : 0;

            if (k != 0)
                activeCount += 1;
        }

        if (activeCount != 0)
        {
            int[] indices = new int[activeCount];
            k = 0;

            for (int m = 0; m < this.adCount; ++m) {
                int active;
                if (((String) this.appStatuses.get(m)).equals("0")) {
                    active = 1;
                } else {
                    active = 0;
                }
                if (active != 0) {
                    indices[k] = m;
                    k++;
                }
            }
            return indices;
        }
        return null;
    }

    public String getPackageName(int index) {
        return (String) this.packageNames.get(index);
    }

    public void addAdvertisement(String advertisement) {
        this.advertisements.add(advertisement);
    }

    public String getAppStatus(int index) {
        return (String) this.appStatuses.get(index);
    }

    public void addPackageName(String packageName) {
        this.packageNames.add(packageName);
    }

    public void addAppStatus(String status) {
        this.appStatuses.add(status);
    }

    /**
     * Scans the whole packageNames list, ignoring adCount, and returns the first matching index or
     * -1. Example: for ["a","b","a"], "a" gives 0 and "c" gives -1.
     */
    public int indexOfPackageName(String packageName) {
        boolean matches = false;
        int i = 0;

        while (true) {
            if (i >= this.packageNames.size()) {
                i = -1;
                break;
            }
            matches = ((String) this.packageNames.get(i)).equals(packageName);

            if (matches) {
                break;
            }
            ++i;
        }

        return i;
    }

    /**
     * True when any ad within the first adCount entries has this package and status "0". With
     * duplicate packages, it stops at the first active one. A null argument never matches, so the
     * result is false.
     */
    public boolean isActivePackage(String packageName) {
        boolean active = false;
        boolean samePackage = false;
        boolean pending = false;

        for (int j = 0; j < this.adCount; ++j) {
            samePackage = ((String) this.packageNames.get(j)).equals(packageName);

            if (samePackage) {
                pending = ((String) this.appStatuses.get(j)).equals("0");

                if (pending) {
                    active = true;
                    break;
                }
            }
        }
        return active;
    }
}
