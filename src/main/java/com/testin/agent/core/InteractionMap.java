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
  private void dispatch(Interaction interaction)
  {
    Thread localThread = new UploadThreadFactory().newThread(new InteractionTask(this, interaction));
    ExecutorService pool = Executors.newFixedThreadPool(1);
    pool.execute(localThread);
    pool.shutdown();
  }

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
    	Iterator localIterator = s.iterator();
        while (localIterator.hasNext())
        {
          Map.Entry me = (Map.Entry)localIterator.next();
          Interaction value = (Interaction)me.getValue();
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
        Interaction localInteraction = null;
        if (containsKey("10" + interaction)){
          DebugLog.log("You had set the Interaction with the same name of " + interaction);
          result = false;
        }
        else
        {
          localInteraction = new Interaction(interaction);
          put("10" + interaction, localInteraction);
          dispatch(localInteraction);
          result = true;
        }
        return result;
	  }
  }

  public void refresh(String interaction)
  {
    synchronized(this){
    	Interaction localInteraction1 = removeInteraction(interaction);
        if (localInteraction1 != null)
        {
          Interaction localInteraction2 = new Interaction(interaction, localInteraction1.getOwner());
          dispatch(localInteraction2);
        }
    }
  }
  
  
}
