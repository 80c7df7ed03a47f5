/*
 * Kind of story; StoryVo parcels these by constant name, so renaming one changes what is written.
 */
package com.galtetro.app.stories.presentation.model

enum class StoryType {
    AUDIO,
    POST
}
