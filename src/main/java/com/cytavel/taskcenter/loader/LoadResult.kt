package com.cytavel.taskcenter.loader

/**
 * What a [LoadTask] made of a task answer (no data when it could not show it).
 */
typealias LoadResult<T> = SuccessResult<T?>
