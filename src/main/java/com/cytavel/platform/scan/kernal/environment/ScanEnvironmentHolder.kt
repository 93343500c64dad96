/*
 * Wraps one ScanEnvironment in a read-only property, so changing it means replacing the holder.
 */
package com.cytavel.platform.scan.kernal.environment

class ScanEnvironmentHolder(val scanEnvironment: ScanEnvironment)
