package com.alvavia.lib.rest.tasks;

/**
 * Job names accepted by POST /jobs.
 */
public enum TaskType
{
    delete, reconnect, start_monitoring, stop_monitoring, reboot, update_group_firmware, discovery, check_credentials
}
