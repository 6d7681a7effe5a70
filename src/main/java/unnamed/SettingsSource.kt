/*
 * Settings data whose items list is rebuilt from source, options and sort on every read, because
 * the getter calls SettingsItem.create each time.
 */
package unnamed

interface SettingsSource : SettingsBase {
    val source: StreamMessage?

    val filter: Filter

    val sort: VersionRequirements

    val options: Options?

    val meta: Meta?

    /**
     * 由 source、options 和 sort 构建的条目列表
     */
    val items: List<SettingsItem>
        get() = SettingsItem.create(source, options, sort)
}
