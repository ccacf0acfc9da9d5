/*
 * Maps a theme name to a new provider on each call.
 */
package com.solnovia.themeProviders;

public class ThemeProviderFactory {

    public static ThemeBackgroundProvider themeProviderFor(String theme){
        // Null is handled first because a switch on a null String throws NullPointerException.
        if(theme == null) {
            return new DefaultThemeProvider();
        }
        else{
            switch(theme){
                case "Emerald":
                    return new Theme1Provider();
                case "Ruby":
                    return new Theme2Provider();
                case "Sapphire":
                    return new Theme3Provider();
                // Matching is case-sensitive, and unknown names fall back to the default theme.
                default:
                    return new DefaultThemeProvider();
            }
        }
    }
}
