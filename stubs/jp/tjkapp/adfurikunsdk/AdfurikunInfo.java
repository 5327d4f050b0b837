/*
 * Stand-in for the Adfurikun ad SDK (jp.tjkapp.adfurikunsdk), which no registry serves: only the
 * members this project calls. It shows a placeholder ad and reaches no ad server.
 */
package jp.tjkapp.adfurikunsdk;

class AdfurikunInfo {
    static class AdInfoForWebView {
        String is_text = "";
    }
}
