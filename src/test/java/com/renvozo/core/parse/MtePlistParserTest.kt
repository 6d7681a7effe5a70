/*
 * MtePlistParser is checked on two temporary files. The first is an XML plist whose first dict is
 * read back through its typed getters. The second holds bytes that are not XML, and parse must
 * answer null for it.
 */
package com.renvozo.core.parse

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MtePlistParserTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun parsesAPlainPlistAndKeepsAnEncryptedOneHidden() {
        // One dict holding a string, a real, a true and a one-element integer array covers each
        // value type that the assertions read.
        val plain = folder.newFile("makeup.plist").apply {
            writeText("<plist><array><dict><key>Name</key><string>lip</string><key>Alpha</key><real>0.5</real>" +
                "<key>On</key><true/><key>Parts</key><array><integer>3</integer></array></dict></array></plist>")
        }
        val root = MtePlistParser().parse(plain.path, null)
        val item = root.objectForIndex(0) as MteDict<*>
        assertEquals("lip", item.stringValueForKey("Name"))
        // A delta of 0 demands exactly 0.5f, which a float holds without rounding.
        assertEquals(0.5f, item.floatValueForKey("Alpha"), 0f)
        assertTrue(item.booleanValueForKey("On"))
        // The nested array comes back as an MteDict, and its size counts its single integer.
        assertEquals(1, (item.objectForKey("Parts") as MteDict<*>).size())

        // These bytes only need to be something the parser turns away.
        val encrypted = folder.newFile("filter.plist").apply { writeBytes(byteArrayOf(0x4d, 0x54, 0x01, 0x7f, 0x00, 0x13)) }
        // The expected answer for such a file is null, not an exception.
        assertNull(MtePlistParser().parse(encrypted.path, null))
    }
}
