/*
 * Skills match on key alone, ignoring all other fields.
 */
package app.user

import com.galtetro.core.user.model.UserSkill

fun List<UserSkill>.containsSkill(userSkill: UserSkill): Boolean {
    return this.any { it.key == userSkill.key }
}
