/*
 * Abstract base for ad SDK modules; subclasses still supply getSdkType.
 */
package com.cytavel.rewardad.configs.module

abstract class BaseSdkModule : SdkModule
