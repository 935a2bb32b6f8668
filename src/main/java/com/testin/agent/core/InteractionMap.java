/*
 * Tracks named interactions in a map keyed by "10" plus the name, and sends each start or refresh
 * as a task on its own upload thread. add rejects a name that is already present. refresh removes
 * the stored record and dispatches a new one that keeps the same owner. collectExpired lists the
 * interactions that began before a given time. The public methods lock on the map itself.
 */
package com.testin.agent.core;

import com.testin.agent.records.Interaction;
import com.testin.agent.util.DebugLog;
import com.testin.agent.worker.upload.UploadThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InteractionMap
  extends HashMap
{
  /**
   * Each call makes a one-thread pool, runs a single task and shuts the pool down. Separate calls
   * use separate pools, so dispatched tasks have no ordering between them.
   */
  private void dispatch(Interaction interaction)
  {
    Thread thread = new UploadThreadFactory().newThread(new InteractionTask(this, interaction));
    ExecutorService pool = Executors.newFixedThreadPool(1);
    pool.execute(thread);
    pool.shutdown();
  }

  /**
   * Called only while holding the map lock; returns null when the name is not tracked.
   */
  private Interaction removeInteraction(String interaction)
  {
	Interaction result = null;
    if (containsKey("10" + interaction))
    {
      result = (Interaction)get("10" + interaction);
      remove("10" + interaction);
    }
    return result;
  }

  public List collectExpired(long timestamp)
  {
    synchronized(this){
    	List tmpList = new ArrayList();
    	Set s = entrySet();
    	Iterator i = s.iterator();
        while (i.hasNext())
        {
          Map.Entry me = (Map.Entry)i.next();
          Interaction value = (Interaction)me.getValue();
          // Keeps only entries that started strictly before timestamp, formatted as owner, "###",
          // detail. The entries stay in the map.
          if (value.getStartTime() >= timestamp)
            continue;
          tmpList.add(value.getOwner() + "###" + value.getDetail());
        }
    	return tmpList;
    }
  }

  public boolean add(String interaction)
  {
	  synchronized(this){
		boolean result;
        Interaction value = null;
        // A duplicate name is logged and returns false without a dispatch.
        if (containsKey("10" + interaction)){
          DebugLog.log("You had set the Interaction with the same name of " + interaction);
          result = false;
        }
        else
        {
          value = new Interaction(interaction);
          put("10" + interaction, value);
          dispatch(value);
          result = true;
        }
        return result;
	  }
  }

  public void refresh(String interaction)
  {
    synchronized(this){
    	// Unknown names are ignored. The refreshed record is dispatched but not put back, so the
    	// name is no longer in the map afterwards.
    	Interaction removed = removeInteraction(interaction);
        if (removed != null)
        {
          dispatch(new Interaction(interaction, removed.getOwner()));
        }
    }
  }
  
  
}
