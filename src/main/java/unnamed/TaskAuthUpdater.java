package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Applies the credentials and ports supplied for a task, then wakes the waiting task thread.
 */
final class TaskAuthUpdater implements Runnable {
    private AirControlServer2 controller;

    private boolean cancel;

    private List authInfos;

    private int taskIndex;

    TaskAuthUpdater( final AirControlServer2 controller,
                     final boolean cancel,
                     final List authInfos,
                     final int taskIndex ) {
        this.controller = controller;
        this.cancel = cancel;
        this.authInfos = authInfos;
        this.taskIndex = taskIndex;
    }

    @Override
    public final void run() {
        // On cancel no device is changed; the task is still interrupted below with the cancel flag
        // set.
        if ( !this.cancel ) {
            final List toIgnore = new ArrayList();
            final Iterator iterator = this.authInfos.iterator();
            while ( iterator.hasNext() ) {
                final DevicePropertyView authInfo = (DevicePropertyView) iterator.next();
                final DeviceRecord record = authInfo.record;
                final Device device = this.controller.serverContext.getDeviceById( record.id );
                final DeviceRecord deviceRecord = this.controller.deviceRegistry.getOrCreateRecord( record.id );
                // Ignored devices are collected and sent as one ignoreDevices call after the loop.
                if ( authInfo.ignoreDevice ) {
                    toIgnore.add( Integer.valueOf( device.id ) );
                } else {
                    // The node is updated only when the SSH port actually changes.
                    if ( authInfo.sshPort != device.getSshPort()
                                                   .intValue() ) {
                        device.setSshPort( authInfo.sshPort );
                        this.controller.serverContext.updateNode( (Node) device );
                    }
                    // Credentials of hidden entries are not stored.
                    if ( !authInfo.hidden ) {
                        deviceRecord.remember = record.isRemember();
                        deviceRecord.setUsername( record.getUsername() );
                        deviceRecord.setPassword( record.getPassword() );
                        this.controller.deviceRegistry.saveRecord( deviceRecord );
                    }
                }
            }
            if ( toIgnore.size() != 0 ) {
                this.controller.ignoreDevices( toIgnore );
            }
        }
        final TaskBase task = (TaskBase) this.controller.serverContext.getNode( this.taskIndex );
        // The task is woken only if it is still running or paused and has a thread to interrupt.
        if ( task != null &&
             task.getExecutionThread() != null &&
             task.isRunningOrPaused() ) {
            task.setReceivedAuthInfos( this.authInfos );
            task.setCancelRequested( this.cancel );
            // The data is set before interrupt so the woken thread sees it.
            task.getExecutionThread()
                .interrupt();
        }
    }
}
