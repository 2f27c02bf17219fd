/*
 * Read-only data holders without logic; the wrapper only carries the list of mods.
 */
package mods.best.cheats.pe.data

/** What Gson reads from assets/expertj.json. */
class MinecraftModification(val title: String, val description: String, val imageFileName: String)

class ModificationsWrapper(val modifications: List<MinecraftModification>)
