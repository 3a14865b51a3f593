package com.jalsalor.sb.ui;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.services.alarms.PAlarmService;
import com.nokia.em.poseidon.services.alarmsview.PAlarmView;
import com.nokia.em.poseidon.services.alarmsview.PAlarmViewService;
import com.nokia.em.poseidon.services.ui.UIUtil;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.application.SBApplication;
import com.jalsalor.sb.application.SBProperties;
import com.jalsalor.sb.ui.alarm.SBAlarmDetailsView;
import com.jalsalor.widgets.navigation.ViewSwitcher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

/**
 * Creates, shows and stops the GUI of the Site Browser.
 */
public class SiteBrowserUI {

    private static final String UI_CONF = "/com/jalsalor/sb/config/sbui.xml"; //$NON-NLS-1$

    private Logger myLogger = Logger.getLogger(SiteBrowserUI.class);

    private UserInterface myUIService;
    private String myUIConfID;

    /**
     * The main view controller
     */
    private SBMainController myMainViewController;

    /**
     * Key to store the position of the alarm divider between runs of the Site Browser.
     */
    private static final String ALARM_DIVIDER_LOCATION_KEY = "ALARM_DIVIDER_LOCATION_KEY"; //$NON-NLS-1$

    /**
     * The default location for the alarm divider. The value represents the size of the upper
     * part in percent.
     */
    private static final int DEFAULT_ALARM_DIVIDER_LOCATION = 85;

    /**
     * Switches views
     */
    private ViewSwitcher mySwitcher;

    private JSplitPane mySplitPane;
    private AlarmDividerLocationHandler myAlarmDividerLocationListener;

    /**
     * Creates the UI handler and the listener that stores the alarm divider position.
     */
    public SiteBrowserUI() {
        super();
        this.myAlarmDividerLocationListener = new AlarmDividerLocationHandler();
    }

    /**
     * Create the UI. While the UI is already existing notifications will not be received and
     * the menu is not accessible. Only afterward {@link #ready()} will make it interactive.
     */
    public void createUI() {
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                SiteBrowserUI.this.myUIService = (UserInterface) PoseidonRuntime.getRuntime()
                        .getService(UserInterface.class);

                // enable Tool Bar Overflow and Wrapping
                SiteBrowserUI.this.myUIService.getMenu().getMenuBar().setToolBarOverflowEnabled(true);
                SiteBrowserUI.this.myUIService.getMenu().getMenuBar().setToolBarWrappingEnabled(true);

                // Set Icon to be shown in Menu Bar App Info
                SiteBrowserUI.this.myUIService.getMenu().getMenuBar().setApplicationIcon(
                        I18n.getI18n().getBundle(this.getClass()).getImageIcon("SBApplicationMenubar_Icon")); //$NON-NLS-1$

                SiteBrowserUI.this.myUIConfID = SiteBrowserUI.this.myUIService
                        .loadUIConfiguration(PFileUtils.parseToURL(SiteBrowserUI.UI_CONF));

                SiteBrowserUI.this.mySwitcher = new ViewSwitcher();

                // create the main view and add it to the switcher panel
                SiteBrowserUI.this.createMainView();

                SiteBrowserUI.this.myUIService.getFrame().setTitle(
                        I18n.getI18n().getBundle(this.getClass()).getString("Application.Title")); //$NON-NLS-1$
                SiteBrowserUI.this.myUIService.getFrame().setMinimumSize(new Dimension(600, 400));

                SiteBrowserUI.this.myUIService.getFrame().add(SiteBrowserUI.this.mySwitcher.getPanel(),
                        BorderLayout.CENTER);

                // set the application name given by Poseidon
                Object appName = PoseidonRuntime.getRuntime().getRuntimeProperty("shortPublicName"); //$NON-NLS-1$
                if (appName != null) {
                    SiteBrowserUI.this.myUIService.getMenu().getMenuBar().setApplicationName("" + appName); //$NON-NLS-1$
                }
            }

        });
        this.myLogger.debug("UI started but not yet visible."); //$NON-NLS-1$
    }

    /**
     * Make the full UI interactive. Make the application visible and ready for the user.
     * Some actions are only done after the main view is already visible.
     */
    public void ready() {
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                SiteBrowserUI.this.myUIService.setVisible(true);

                // restore divider
                SiteBrowserUI.this.restoreAlarmDividerLocation();

                // let the main view know it is ready
                SiteBrowserUI.this.myMainViewController.getView().ready();
            }
        });
    }

    /**
     * Stop the UI
     */
    public void shutDown() {
        UIUtil.runAndWaitOnEDT(new Runnable() {
            public void run() {
                SiteBrowserUI.this.myMainViewController.setVisible(false);

                SiteBrowserUI.this.myUIService.removeUIConfiguration(SiteBrowserUI.this.myUIConfID);
                JFrame frame = SiteBrowserUI.this.myUIService.getFrame();
                if (frame != null) {
                    frame.remove(SiteBrowserUI.this.mySwitcher.getPanel());
                }
                SiteBrowserUI.this.myLogger.debug("UI stopped."); //$NON-NLS-1$
            }

        });
    }

    /**
     * Creates the main view and the alarm view in a split pane and adds it to the switcher.
     */
    private void createMainView() {
        PAlarmViewService alarmViewService =
                (PAlarmViewService) PoseidonRuntime.getRuntime().getService(PAlarmViewService.class);

        // Add custom alarm details view.
        SBApplication sbApplication =
                (SBApplication) PoseidonRuntime.getRuntime().getObject(SBApplication.class);
        alarmViewService.setDetailsView(sbApplication, new SBAlarmDetailsView(null));

        // Get Alarm Service and Alarm View
        PAlarmService alarmService =
                (PAlarmService) PoseidonRuntime.getRuntime().getService(PAlarmService.class);
        PAlarmView alarmView = alarmViewService.getAlarmView();

        alarmViewService.setAlarmsTableInlineFiltering(true);
        alarmService.addAlarmChangeListener(alarmViewService);

        alarmView.setMinimumSize(new Dimension(0, 0));

        this.myMainViewController = new SBMainController();
        this.mySplitPane = new JSplitPane();
        this.mySplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.mySplitPane.setBottomComponent(alarmView);
        this.mySplitPane.setTopComponent(this.myMainViewController.getView());
        this.mySplitPane.setContinuousLayout(true);
        this.mySplitPane.setResizeWeight(0.8);

        // Add padding for main content of the application
        this.mySwitcher.getPanel().setBorder(BorderFactory.createEmptyBorder(6, 4, 6, 4));

        this.mySwitcher.getPanel().add(this.mySplitPane, BorderLayout.CENTER);
    }

    /** set the alarm divider component to the last known position */
    private void restoreAlarmDividerLocation() {
        // deregister the listener to avoid changing the property on application startup
        this.mySplitPane.removePropertyChangeListener(this.myAlarmDividerLocationListener);

        SBProperties properties =
                (SBProperties) PoseidonRuntime.getRuntime().getService(SBProperties.class);
        int location =
                properties.getInternalProperties().get(ALARM_DIVIDER_LOCATION_KEY,
                        DEFAULT_ALARM_DIVIDER_LOCATION);
        this.mySplitPane.setDividerLocation(this.calculateAlarmDividerLocation(location));

        // re-register the listener
        this.mySplitPane.addPropertyChangeListener(this.myAlarmDividerLocationListener);
    }

    private int calculateAlarmDividerLocation(int visibilityPercent) {
        return (int) ((double) this.mySplitPane.getMaximumDividerLocation() / (double) 100
                * visibilityPercent + 0.5);
    }

    private int calculateAlarmDividerVisibilityPercent() {
        return (int) ((double) this.mySplitPane.getDividerLocation()
                / (double) this.mySplitPane.getMaximumDividerLocation() * 100);
    }

    /** save the divider position on changes */
    private class AlarmDividerLocationHandler implements PropertyChangeListener {

        /**
         * {@inheritDoc}
         *
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         * @param evt
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if (JSplitPane.DIVIDER_LOCATION_PROPERTY.equals(evt.getPropertyName())) {
                int location =
                        SiteBrowserUI.this.calculateAlarmDividerVisibilityPercent();
                if (location > 0) {
                    // store in the properties
                    SBProperties properties =
                            (SBProperties) PoseidonRuntime.getRuntime()
                                    .getService(SBProperties.class);
                    properties.getInternalProperties().set(ALARM_DIVIDER_LOCATION_KEY, location);
                }
            }
        }

    }
}
