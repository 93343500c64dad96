package com.cytavel.taskcenter.loader.insert

import com.cytavel.taskcenter.loader.ILoader

/**
 * Loads a task pop-up.
 */
interface InsertTaskLoader : ILoader
