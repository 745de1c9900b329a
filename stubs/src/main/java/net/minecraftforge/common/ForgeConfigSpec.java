// Stand-in for Forge's ForgeConfigSpec: numeric values with comments and ranges, rendered to and read from TOML text.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<DoubleValue> values;
    private ForgeConfigSpec(List<DoubleValue> values) { this.values = List.copyOf(values); }

    /** host: the file text, each value preceded by its comment and range */
    public String toToml() {
        var out = new StringBuilder();
        for (DoubleValue v : values) {
            for (String c : v.comment) out.append('#').append(c).append('\n');
            out.append("#Range: ").append(v.min).append(" ~ ").append(v.max).append('\n');
            out.append(v.path).append(" = ").append(v.value).append("\n\n");
        }
        return out.toString();
    }

    /** host: reads values back from TOML text; missing, malformed or out-of-range values fall back to
     *  the default and are reported */
    public List<String> load(String toml) {
        var problems = new ArrayList<String>();
        for (DoubleValue v : values) v.value = Double.NaN;
        for (String line : toml.split("\\R")) {
            line = line.strip();
            int eq = line.indexOf('=');
            if (line.isEmpty() || line.startsWith("#") || eq < 0) continue;
            String key = line.substring(0, eq).strip(), text = line.substring(eq + 1).strip();
            DoubleValue v = values.stream().filter(x -> x.path.equals(key)).findFirst().orElse(null);
            if (v == null) { problems.add("unknown key " + key); continue; }
            try {
                double d = Double.parseDouble(text);
                // Out-of-range values fall back to the default here, while Forge's range
                // correction clamps them to the nearest bound.
                if (d >= v.min && d <= v.max) v.value = d;
                else problems.add(key + " = " + text + " outside " + v.min + " ~ " + v.max);
            } catch (NumberFormatException e) { problems.add(key + " = " + text + " is not a number"); }
        }
        for (DoubleValue v : values) if (Double.isNaN(v.value)) {
            v.value = v.def;
            if (problems.stream().noneMatch(p -> p.startsWith(v.path + " "))) problems.add(v.path + " missing");
        }
        return problems;
    }

    public static class Builder {
        private final List<DoubleValue> values = new ArrayList<>();
        private List<String> comment = List.of();

        /** applies to the next value defined */
        public Builder comment(String... lines) { comment = List.of(lines); return this; }

        public DoubleValue defineInRange(String path, double def, double min, double max) {
            var v = new DoubleValue(path, comment, def, min, max);
            comment = List.of();
            values.add(v);
            return v;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class DoubleValue implements Supplier<Double> {
        final String path;
        final List<String> comment;
        final double def, min, max;
        double value;
        DoubleValue(String path, List<String> comment, double def, double min, double max) {
            this.path = path; this.comment = comment; this.def = def; this.min = min; this.max = max; this.value = def;
        }
        public Double get() { return value; }
    }
}
