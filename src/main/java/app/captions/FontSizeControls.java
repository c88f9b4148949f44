/*
 * Lets a caller choose one of three fixed caption font sizes.
 */
package app.captions;

public interface FontSizeControls {

    void setSmallFontSize();

    void setMediumFontSize();

    void setLargeFontSize();
}
