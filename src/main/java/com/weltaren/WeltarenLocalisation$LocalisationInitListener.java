package com.weltaren;

/**
 * Told whether WeltarenLocalisation.init loaded the server's translations.
 */
public interface WeltarenLocalisation$LocalisationInitListener {
    void localisationLoadedSuccessfully();

    void localisationFailed(Exception e);
}
