/*
 * Keeps an ordered, observable log of progress states and can write it as a text report.
 * addProgress appends a timestamped item unless it repeats the last state, and notifies observers
 * only when something was added. save overwrites the given file with a title naming the first
 * selected site, a blank line, then one "time state" line per item.
 */
package com.jalsalor.sb.frameworks.progress.history;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ProgressHistory extends ModelBase
{

    public ProgressHistory()
    {
        myItems = new ArrayList<ProgressHistoryItem>();
    }

    public void addProgress(String state)
    {
        // Consecutive duplicate states are recorded only once
        if(myItems.size() > 0)
        {
            ProgressHistoryItem tmp = (ProgressHistoryItem)myItems.get(myItems.size() - 1);
            // Only the last item is compared, so adding A, A, B, A keeps A, B, A.
            if(tmp.getState().equals(state))
                return;
        }
        myItems.add(new ProgressHistoryItem(state));
        notifyObservers(this);
    }

    public List<ProgressHistoryItem> getHistory()
    {
        // Returns the live list, so changes made through it skip observer notification.
        return myItems;
    }

    public ProgressHistoryItem getHistory(int index)
    {
        if(index < getHistory().size() && index >= 0)
            return (ProgressHistoryItem)getHistory().get(index);
        else
            return null;
    }

    public void save(File file)
    {
        try
        {
            // Passing false to FileWriter truncates any existing file; any exception, including
            // having no selected site, is logged rather than thrown.
            PrintWriter writer = new PrintWriter(new FileWriter(file, false));
            writeContent(writer);
            writer.flush();
            writer.close();
        }
        catch(Exception e)
        {
            Logger.getLogger(getClass()).error("Progress History report writing failed.", e);
        }
    }

    private void writeContent(PrintWriter writer)
    {
        NetworkModel network = (NetworkModel)PoseidonRuntime.getRuntime().getService(NetworkModel.class);
        List<SiteNode> sites = network.getSelectedSites();
        // Requires at least one selected site; only the first one's name and IP address go into
        // the title.
        String siteName = ((SiteNode)sites.get(0)).getName();
        ResourceBundle bundle = I18n.getI18n().getBundle(getClass());
        String title = MessageFormat.format(bundle.getString("Progress.History_Report.Title"), new Object[] {
            siteName, ((SiteNode)sites.get(0)).getIPAddress()
        });
        writer.println(title);
        writer.println();
        ProgressHistoryItem item;
        // The update clause prints the state after each time and space, so every item ends its own
        // line.
        for(Iterator<ProgressHistoryItem> iterator = myItems.iterator(); iterator.hasNext(); writer.println(item.getState()))
        {
            item = (ProgressHistoryItem)iterator.next();
            writer.print(item.getTime() + " ");
        }

    }

    private List<ProgressHistoryItem> myItems;
}
