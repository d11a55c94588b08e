package app.calroren.amazingnightphotoframe;

/**
 * Builds the query string the downloadable font provider is asked with for a font family.
 */
public class FontQueryBuilder {
    private final String familyName;

    public FontQueryBuilder(String familyName) {
        this.familyName = familyName;
    }

    public String build() {
        return "name=" + familyName;
    }
}
