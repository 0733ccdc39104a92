#!/usr/bin/env bash
# Unpacks the AARs that the root pom copied to target/aars, then has Debian's aapt (v1) make the library
# R classes (target/gen) and the resource package that Robolectric reads (target/test-config).
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target; A=$T/aars; GEN=$T/gen
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$GEN" "$T/test-config" "$T/app/src-main" "$T/app/classes"; mkdir -p "$GEN" "$T/test-config/com/android/tools" "$T/assets"
res_args=(); pkgs=()
while IFS=$'\t' read -r g a v type scope res rtxt pkg _; do
  [ "$type" = aar ] && { [ "$scope" = main ] || [ "$scope" = test ]; } || continue
  d=$A/$g/$a
  if [ ! -f "$d/classes.jar" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$A/$a-$v.aar" -d "$d"
    [ -f "$d/classes.jar" ] || (cd "$d" && mkdir -p empty && jar cf classes.jar -C empty .)
    # aapt v1 reads neither <id name=".."/> nor android:lStar (not in the API-29 framework-res).
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>##g' {} +
    fi
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  [ "$rtxt" != 0 ] && [ "$rtxt" != n/a ] && pkgs+=("$pkg")
done < <(tail -n +2 deps.tsv)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -J "$GEN" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I "$FW" -F "$T/resources.ap_" --extra-packages "$extra" \
  2> >(grep -v -e 'warning' -e '^\s*$' >&2 || true)
# Put android:lStar (0x01010647) back into androidx.core's ColorStateListItem, which ContextCompat reads.
python3 - "$GEN/androidx/core/R.java" <<'PY'
import re, sys
p = sys.argv[1]; s = open(p).read()
m = re.search(r'(public static (?:final )?int\[\] ColorStateListItem\s*=\s*\{)([^}]*)\}', s)
ids = [x.strip() for x in m.group(2).split(',') if x.strip()]
fw = sorted([i for i in ids if i.lower().startswith('0x0101')] + ['0x01010647'], key=lambda x: int(x, 16))
new = fw + [i for i in ids if not i.lower().startswith('0x0101')]
s = s[:m.start()] + m.group(1) + ', '.join(new) + '}' + s[m.end():]
def shift(f):
    name, idx = f.group(1), int(f.group(2))
    old = ids[idx]
    return f'{f.group(0)[:f.group(0).rfind("=")]}={new.index(old)};'
s = re.sub(r'public static (?:final )?int ColorStateListItem_(\w+)\s*=\s*(\d+);', shift, s)
s = s.replace('public static int ColorStateListItem_alpha', 'public static int ColorStateListItem_android_lStar=%d;\n        public static int ColorStateListItem_alpha' % new.index('0x01010647'), 1)
open(p, 'w').write(s)
PY
cat > "$T/test-config/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.example
P
