#!/usr/bin/env bash
# Links the app's res/ with every unpacked AAR's res/ through Debian's aapt (v1): writes the R
# classes of the app and of each library package, and the resource package Robolectric reads.
# Then unpacks each AAR's classes.jar into this module's classes, the app's class path.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target
framework=/usr/share/android-framework-res/framework-res.apk
args=(-S src/main/res)
packages=()
for aar in "$out"/aars/*.aar; do
  dir="${aar%.aar}"
  if [ ! -f "$dir/AndroidManifest.xml" ]; then
    # exit code 11: an AAR without res/
    unzip -qqo "$aar" -d "$dir" classes.jar 'res/*' AndroidManifest.xml || [ $? -eq 11 ]
  fi
  manifest="$dir/AndroidManifest.xml"
  [ -f "$manifest" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
  [ -d "$dir/res" ] || continue
  # aapt v1 can't read three things in these libraries' resources: rewrite them in the copies.
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  args+=(-S "$dir/res")
done
mkdir -p "$out/generated-sources/r"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.jalriza.shab | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  -I "$framework" -J "$out/generated-sources/r" --extra-packages "$extra" \
  -F "$out/shab-resources.ap_"
mkdir -p "$out/libraries/classes"
for jar in "$out"/aars/*/classes.jar; do
  unzip -qo "$jar" -d "$out/libraries/classes" -x 'META-INF/*'
done
