/*
 * Carries one manufacturer entry of thirteen fields: a name, a sort order, a logo string, a
 * description and nine boolean flags. It serializes them with positions 0 to 12. writeTo emits
 * every field with no condition, and readFrom reads every field back with the flag true, assigning
 * through the setters in the same order. Both constructors also go through the setters, so any
 * check added to a setter would run on construction and on read alike.
 */
package app.lock;

public final class ManufacturerInfo extends JceStruct implements Cloneable {

    public String getTypeName() {
        return "QQPIM.Manufac";
    }

    public String getQualifiedName() {
        return "QQPIM.Manufac";
    }

    /**
     * Passes each field's declared default back through its own setter, so the new object keeps
     * those defaults: all nine flags true, every string empty and sortOrder 0.
     */
    public ManufacturerInfo() {
        setManufacturerName(manufacturerName);

        setVisible(visible);

        setEnabled(enabled);

        setSortOrder(sortOrder);

        setChecked(checked);

        setHidden(hidden);

        setLogoUrl(logoUrl);

        setDescription(description);

        setFeatured(featured);

        setVerified(verified);

        setPinned(pinned);

        setTrusted(trusted);

        setPremium(premium);
    }

    /**
     * Assigns the thirteen arguments in declaration order through the setters; a null string
     * argument is stored as given.
     */
    public ManufacturerInfo(
            String manufacturerName,
            boolean visible,
            boolean enabled,
            int sortOrder,
            boolean checked,
            boolean hidden,
            String logoUrl,
            String description,
            boolean featured,
            boolean verified,
            boolean pinned,
            boolean trusted, boolean premium) {
        setManufacturerName(manufacturerName);

        setVisible(visible);

        setEnabled(enabled);

        setSortOrder(sortOrder);

        setChecked(checked);

        setHidden(hidden);

        setLogoUrl(logoUrl);

        setDescription(description);

        setFeatured(featured);

        setVerified(verified);

        setPinned(pinned);

        setTrusted(trusted);

        setPremium(premium);
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /**
     * True only if all thirteen comparisons succeed. Strings and sortOrder go through
     * JceUtil.equals, while the nine boolean fields go through JceUtil.c. A single mismatch, such
     * as pinned true against pinned false, ends the chain early with false.
     */
    @Override
    public boolean equals(Object other) {
        if (null != other) {
            ManufacturerInfo otherName = (ManufacturerInfo) other;

            return (JceUtil.equals(this.manufacturerName, otherName.manufacturerName))
                    && (JceUtil.c(this.visible, otherName.visible))
                    && (JceUtil.c(this.enabled, otherName.enabled))
                    && (JceUtil.equals(this.sortOrder, otherName.sortOrder))
                    && (JceUtil.c(this.checked, otherName.checked))
                    && (JceUtil.c(this.hidden, otherName.hidden))
                    && (JceUtil.equals(this.logoUrl, otherName.logoUrl))
                    && (JceUtil.equals(this.description, otherName.description))
                    && (JceUtil.c(this.featured, otherName.featured))
                    && (JceUtil.c(this.verified, otherName.verified))
                    && (JceUtil.c(this.pinned, otherName.pinned))
                    && (JceUtil.c(this.trusted, otherName.trusted))
                    && (JceUtil.c(this.premium, otherName.premium));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {

            assert (false);
        }
        return o;
    }
    /**
     * Every boolean starts true and every string empty, so a freshly built entry reports visible,
     * enabled and hidden all at once until a value is read or set.
     */
    public String manufacturerName = "";
    public boolean visible = true;
    public boolean enabled = true;
    public int sortOrder = 0;
    public boolean checked = true;
    public boolean hidden = true;
    public String logoUrl = "";
    public String description = "";
    public boolean featured = true;
    public boolean verified = true;
    public boolean pinned = true;
    public boolean trusted = true;
    public boolean premium = true;

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each field is passed with its declaration position, from 0 for the name up to 12 for
        // premium; reordering these lines changes the numbering that readFrom relies on.
        _os.s(manufacturerName, 0);
        _os.b(visible, 1);
        _os.b(enabled, 2);
        _os.j(sortOrder, 3);
        _os.b(checked, 4);
        _os.b(hidden, 5);
        _os.s(logoUrl, 6);
        _os.s(description, 7);
        _os.b(featured, 8);
        _os.b(verified, 9);
        _os.b(pinned, 10);
        _os.b(trusted, 11);
        _os.b(premium, 12);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reads back in the same 0 to 12 order as writeTo, with every position flagged true. The
        // boolean and int reads receive the field's current value as their first argument, while
        // the string reads take only the position and the flag.
        setManufacturerName(_is.c(0, true));
        setVisible(_is.a(visible, 1, true));
        setEnabled(_is.a(enabled, 2, true));
        setSortOrder(_is.c(sortOrder, 3, true));
        setChecked(_is.a(checked, 4, true));
        setHidden(_is.a(hidden, 5, true));
        setLogoUrl(_is.c(6, true));
        setDescription(_is.c(7, true));
        setFeatured(_is.a(featured, 8, true));
        setVerified(_is.a(verified, 9, true));
        setPinned(_is.a(pinned, 10, true));
        setTrusted(_is.a(trusted, 11, true));
        setPremium(_is.a(premium, 12, true));
    }
}
