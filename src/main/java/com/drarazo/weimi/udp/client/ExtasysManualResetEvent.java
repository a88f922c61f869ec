/*
 * A gate that threads block on until it is signalled: set opens it and wakes every waiter, and it
 * stays open until reset closes it.
 */
package com.drarazo.weimi.udp.client;

public class ExtasysManualResetEvent
{
      private boolean fInitialState;

      public ExtasysManualResetEvent(boolean initialState)
      {
            fInitialState = initialState;
      }

      public synchronized void reset()
      {
            fInitialState = false;
      }

      public synchronized void waitOne()
      {
            // Loops so that a wakeup before set, or a swallowed interrupt, sends the thread back
            // to waiting.
            while (!fInitialState)
            {
                  try
                  {
                        wait();
                  }
                  catch (final InterruptedException e)
                  {
                  }
            }
      }

      public synchronized void waitOne(long milliseconds)
      {
            try
            {
                  // Waits at most once, so it can return before the timeout or before set without
                  // telling the caller which happened.
                  if (!fInitialState)
                        wait(milliseconds);
            }
            catch (final InterruptedException e)
            {
            }
      }

      public synchronized void set()
      {
            fInitialState = true;
            notifyAll();
      }
}
