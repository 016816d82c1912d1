package dev.volt.core.utils;

import dev.volt.core.VoltSMPEssentials;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;

public class Util {

    private static final LegacyComponentSerializer SERIALIZER = LegacyComponentSerializer.legacyAmpersand();

    // One or more legacy color/format codes at the very end of a string
    private static final Pattern TRAILING_LEGACY_CODES = Pattern.compile("(?:&[0-9a-fk-orA-FK-OR])+$");

    public static Component color(String msg) {
        return SERIALIZER.deserialize(msg);
    }

    public static void send(CommandSender sender, String msg) {
        sender.sendMessage(color(msg));
    }

    public static void msg(VoltSMPEssentials plugin, CommandSender sender, String key, Object... placeholders) {
        send(sender, plugin.getMessagesManager().get(key, placeholders));
    }

    public static String resolve(VoltSMPEssentials plugin, String key, Object... placeholders) {
        return plugin.getMessagesManager().get(key, placeholders);
    }

    public static String stripColor(String msg) {
        return msg.replaceAll("&[0-9a-fklmnorA-FKLMNOR]", "");
    }

    /**
     * For example, 125 gives "2m 5s", 120 gives "2 minutes" and 1 gives "1 second". Negative input
     * falls through to the seconds form.
     */
    public static String formatSeconds(long seconds) {
        if (seconds >= 60) {
            long m = seconds / 60;
            long s = seconds % 60;
            if (s == 0) return m + " minute" + (m != 1 ? "s" : "");
            return m + "m " + s + "s";
        }
        return seconds + " second" + (seconds != 1 ? "s" : "");
    }

    // Send message with a part that's copyable to clipboard on click.
    // copyValue: the exact string in the message to make clickable.
    public static void sendCopyable(CommandSender sender, String fullMessage, String copyValue, String hoverMessage) {
        // Only the first occurrence becomes clickable. An empty copyValue matches at index 0 and
        // yields an empty clickable part.
        int idx = fullMessage.indexOf(copyValue);
        if (idx < 0) { send(sender, fullMessage); return; }

        String before = fullMessage.substring(0, idx);
        String after = fullMessage.substring(idx + copyValue.length());

        // Carry any trailing legacy color codes (e.g. &b) at the end of `before`
        // over to the copyable value, since it is deserialized separately.
        Matcher m = TRAILING_LEGACY_CODES.matcher(before);
        // Only codes directly ending `before` are carried. For "&7Code: &b" this is "&b", so the
        // value shows aqua; an earlier "&7" followed by plain text is not carried.
        String trailingCodes = m.find() ? m.group() : "";

        // The clipboard gets the raw copyValue, without the carried codes.
        Component valueComponent = color(trailingCodes + copyValue)
                .clickEvent(ClickEvent.copyToClipboard(copyValue))
                .hoverEvent(HoverEvent.showText(color(hoverMessage)));

        sender.sendMessage(color(before).append(valueComponent).append(color(after)));
    }
}
