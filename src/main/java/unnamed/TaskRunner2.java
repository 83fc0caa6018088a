/*
 * Runs a list of SequencedTask entries in order on one thread: each waits its delay, an interrupt
 * being ignored, is marked with status 2, zero progress and a start time, then scheduled and
 * saved. The run stops after the first task whose result is not 1.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

import java.util.List;

final class TaskRunner2 implements Runnable
{
	private List tasks;
	private AirControlServer2 owner;

	TaskRunner2( AirControlServer2 owner, List tasks )
	{
		this.owner = owner;
		this.tasks = tasks;
	}

	@Override
	public final void run()
	{
		for ( SequencedTask sequencedTask : (List<SequencedTask>) tasks )
		{
			try
			{
				Thread.sleep( sequencedTask.delay );
			}
			catch ( Throwable ignored )
			{
			}

			TaskBase task = sequencedTask.task;
			task.setStatus( 2 );
			task.setProgress( 0 );
			task.setStartTime( Clock.now( ) );
			task.setTaskMessage( task.getStartMessage( ) );
			task.setParent( owner.serverContext.getRoot( ) );
			task.setExecutionThread( Thread.currentThread( ) );
			owner.scheduleTask( task, -1 );
			owner.saveTask( task );
			if ( task.getResult( ) != 1 )
			{
				break;
			}
		}
	}
}
