package com.daldabex.data;

/**
 * IdeasCollection для Program
 * при удалении идеи у нее вызывается close()
 *
 */
public class GlobalIdeasCollection extends IdeasCollection{
	
	public GlobalIdeasCollection(Task parentTask) {
		super(parentTask);
	}
	
	@Override
	public boolean remove(Idea idea) {
		boolean result = super.remove(idea);
		// close() runs only when the idea was actually found and removed.
		if (result)	idea.close();
		return result;
	}
		
	public boolean remove(Iterable<? extends Idea> ideas) {
		// The result is always true, whatever each single removal reported.
		for(Idea idea : ideas) remove(idea);
		return true;
	}
	
	/**
	 * Удалить идею без вызова close()
	 */
	public boolean removeWithoutClose(Idea idea) {
        // Used when an idea moves rather than being deleted, so close() must not run.
        return super.remove(idea);
    }
}
