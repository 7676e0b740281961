#!/bin/bash
# Unpacks each AAR that Maven copied into target/aar: its classes go to target/classes, as an APK
# holds them. Links the app's resources with those of every AAR through Debian's aapt (package aapt,
# framework resources from android-framework-res), writes R for the app and each library package,
# and tells Robolectric where the linked resources are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OUT=target/aapt
GEN=target/generated-sources/r
rm -rf "$OUT" "$GEN" target/aar/*/
mkdir -p "$OUT/res" "$OUT/gen" "$GEN" target/classes/com/android/tools

libs=() packages=()
for file in target/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar=target/aar/$name
  unzip -q -o "$file" AndroidManifest.xml R.txt classes.jar 'res/*' -d "$aar" 2>/dev/null || true
  unzip -q -o "$aar/classes.jar" -d target/classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -s "$aar/R.txt" ] || [ -d "$aar/res" ] || continue
  packages+=("$pkg")
  [ -d "$aar/res" ] || continue
  cp -r "$aar/res" "$OUT/res/$name"
  # aapt 1 reads neither <id name=..>, a format on an android: attribute inside declare-styleable,
  # nor a forward @id/ reference in a layout.
  find "$OUT/res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
  find "$OUT/res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  libs+=(-S "$OUT/res/$name")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 26 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" -I "$FRAMEWORK" \
  --extra-packages "$extra" -J "$OUT/gen" -F target/resources.ap_

# aapt writes an R for the manifest's package and each extra package; the app's code imports
# com.example.codi.R, which carries the same ids.
cp -r "$OUT/gen/." "$GEN"
mkdir -p "$GEN/com/example/codi"
sed 's/^package .*;/package com.example.codi;/' "$OUT/gen/com/example/codi/alpha/R.java" > "$GEN/com/example/codi/R.java"

mkdir -p "$OUT/assets"
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/target/resources.ap_
android_merged_assets=$ROOT/$OUT/assets
android_custom_package=com.example.codi
PROPS
