#!/usr/bin/env bash
# Run by Maven at generate-sources, after the AARs are copied into target/aar: unpacks them,
# links src/main/res with every AAR's res/ by Debian's aapt into target/encaisseur.ap_ (the
# resource package Robolectric loads), writes the library packages' R classes into
# target/generated-sources/r, and puts the AARs' classes into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res"; exit 1; }

res_args=(-S src/main/res)
packages=()
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -q -o "$file" -d "$aar"
    if [ -d "$aar/res" ]; then
        # aapt 1 rejects <id name="x"/> in values.xml
        find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$aar/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done

rm -rf "$gen" && mkdir -p "$gen" "$target/classes"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" \
    -J "$gen" --extra-packages "$extra" -F "$target/encaisseur.ap_"

# The committed R classes of the app and of androidx.recyclerview are the ones compiled.
rm -f "$gen/net/calvavel/encaisseur/R.java" "$gen/androidx/recyclerview/R.java"

for jar in "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
done
exit 0
