/*
 * Holds the main screen's views as final fields, all set in one constructor call, so the screen
 * reads them after setup without further lookups. The fields cover the bottom navigation with its
 * three content containers, the service controls and status texts, and the two setup cards with
 * the server texts.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * View binding of activity_main: one field per view the main screen looks up, filled by
 * MainActivity.onCreate in the order of its lookups.
 */
public final class MainBinding {
    /**
     * The layout root, the view the activity sets as its content.
     */
    public final LinearLayout rootView;
    public final BottomNavigationView bottomNavigation;
    public final MaterialButton buttonCopyAddress;
    public final MaterialButton buttonSetupDeltachat;
    public final MaterialButton buttonShowQr;
    public final MaterialButton buttonToggleService;
    public final MaterialCardView cardDeltachatSetup;
    public final MaterialCardView cardEmailClientSetup;
    /**
     * contentChat and contentSettings are fragment containers, while contentHome is a scroll view.
     */
    public final FragmentContainerView contentChat;
    public final NestedScrollView contentHome;
    public final FragmentContainerView contentSettings;
    /**
     * A plain LinearLayout, so peer cards are added to it as child views.
     */
    public final LinearLayout peersContainer;
    /**
     * The progress bar and statusText are separate views, so a status change must update both
     * where both apply.
     */
    public final ProgressBar progressBar;
    public final TextView textConnectionType;
    public final TextView textImapServer;
    public final TextView textMailAddress;
    public final TextView textSmtpServer;
    public final TextView statusText;
    public final MaterialToolbar toolbar;

    /**
     * Parameters come in field order. Because many share a type, a swapped pair such as two
     * MaterialButtons or two TextViews compiles but binds the wrong view.
     */
    public MainBinding(LinearLayout rootView, BottomNavigationView bottomNavigation, MaterialButton buttonCopyAddress,
            MaterialButton buttonSetupDeltachat, MaterialButton buttonShowQr, MaterialButton buttonToggleService,
            MaterialCardView cardDeltachatSetup, MaterialCardView cardEmailClientSetup, FragmentContainerView contentChat,
            NestedScrollView contentHome, FragmentContainerView contentSettings, LinearLayout peersContainer,
            ProgressBar progressBar, TextView textConnectionType, TextView textImapServer, TextView textMailAddress,
            TextView textSmtpServer, TextView statusText, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.buttonCopyAddress = buttonCopyAddress;
        this.buttonSetupDeltachat = buttonSetupDeltachat;
        this.buttonShowQr = buttonShowQr;
        this.buttonToggleService = buttonToggleService;
        this.cardDeltachatSetup = cardDeltachatSetup;
        this.cardEmailClientSetup = cardEmailClientSetup;
        this.contentChat = contentChat;
        this.contentHome = contentHome;
        this.contentSettings = contentSettings;
        this.peersContainer = peersContainer;
        this.progressBar = progressBar;
        this.textConnectionType = textConnectionType;
        this.textImapServer = textImapServer;
        this.textMailAddress = textMailAddress;
        this.textSmtpServer = textSmtpServer;
        this.statusText = statusText;
        this.toolbar = toolbar;
    }
}
